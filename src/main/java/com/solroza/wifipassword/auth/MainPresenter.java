/*
 * Runs the main Wi-Fi password screen. It keeps every saved network in one set, shows a filtered
 * active or archive slice of it in the attached view, saves that set to preferences and the
 * home-screen widget, and mirrors entries under the signed-in user's node of the Firebase
 * "history" tree. The view's menus, dialogs and activity results all come back here, and mode and
 * showActive decide what the screen shows. attachView must run before nearly every method, and
 * initGoogleSignIn must run before onStarted and onStopped. setupBilling must run before
 * onActivityResult, onBuyAdFree and disposeBilling. Loader results that arrive while no view is
 * attached are held and shown on the next onResumed.
 */
package com.solroza.wifipassword.auth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.database.DatabaseReference;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.solroza.wifipassword.AdManager;
import com.solroza.wifipassword.App;
import com.solroza.wifipassword.HelpActivity;
import com.solroza.wifipassword.ImageRequest;
import com.solroza.wifipassword.LoginActivity;
import com.solroza.wifipassword.PassCodeActivity;
import com.solroza.wifipassword.PrefsHelper;
import com.solroza.wifipassword.R;
import com.solroza.wifipassword.UiUtils;
import com.solroza.wifipassword.WifiListLoader;
import com.solroza.wifipassword.AddNetworksTask;
import com.solroza.wifipassword.game.GameActivity;
import com.solroza.wifipassword.models.AddedNetwork;
import com.solroza.wifipassword.models.WifiInfo;
import com.solroza.wifipassword.models.WifiInfoWidget;
import com.solroza.wifipassword.view.WifiListView;
import com.solroza.wifipassword.widget.WidgetProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives loader results through onResult and Google API failures through onConnectionFailed.
 * Most listener objects it creates are handed this presenter and call back into its
 * package-private methods.
 */
public class MainPresenter implements AuthCallbacks, WifiListLoader.AsyncResponse,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Read from the "ad_free" preference in loadPreferences and set to true when the inventory
     * shows the purchase. While it is true, startAdLoad posts nothing.
     */
    private boolean adFree = false;
    /**
     * Built by initGoogleSignIn. onStarted and onStopped call it without a null check, so it must
     * exist before the first lifecycle call.
     */
    GoogleApiClient googleApiClient;
    WifiListView view;
    /**
     * Firebase uid of the signed-in user. Every database write and read below is skipped while it
     * is null, except subscribeHistory.
     */
    String userId;
    /**
     * The full saved list in every state. Duplicates are decided by WifiInfo.equals and hashCode.
     * loadPreferences and mergeNetwork replace this set with a new object, so a reference kept
     * from earlier stops seeing later changes.
     */
    Set<WifiInfo> networks = new HashSet<>();
    FirebaseAuth auth;
    /**
     * Feedback dialog from showFeedbackDialog. It is kept here so that onStopped can dismiss it.
     */
    Dialog dialog;
    org.solovyev.android.checkout.ActivityCheckout billing;
    /**
     * The most recently built AlertDialog. Each show* method overwrites it, so onStopped dismisses
     * only the latest one.
     */
    AlertDialog alertDialog;
    // 0: network list, 1: about, 3: settings
    int mode = 0;
    /**
     * true selects the "ACTIVE" filter in reloadList and false selects "ARCHIVE". The FAB and the
     * title follow this flag.
     */
    private boolean showActive = true;
    /**
     * Set once by onConnectionFailed and never reset. hideBannerOnConnectionFailure reads it.
     */
    private boolean connectionFailed = false;
    /**
     * Cleared when the billing product type is not supported, which hides the ad-free offer in
     * bindAdBanner.
     */
    private boolean showAds = true;
    /**
     * Localized price of the "ad_free" SKU. It stays null until the inventory loads, and
     * bindAdBanner keeps the offer hidden while it is null.
     */
    private String adPrice = null;
    /**
     * The filtered list last given to the view. updateTitle uses its size as the count in the
     * title.
     */
    private List<WifiInfo> activeList = new ArrayList<>();
    /**
     * Import candidates that arrived while the view was detached. onResumed shows them and then
     * swaps in a new empty list.
     */
    private List<WifiInfo> pendingList = new ArrayList<>();
    /**
     * String resource of a loader error that could not be shown because no view was attached. -1
     * means there is none.
     */
    private int pendingErrorRes = -1;
    /**
     * Rebuilt from scratch by refreshWidget on each call, so it only ever holds the current ACTIVE
     * networks.
     */
    private Set<WifiInfoWidget> widgetNetworks = new HashSet<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter. The
     * rating prompt is posted and removed on it.
     */
    private android.os.Handler handler = new android.os.Handler();
    /**
     * Posted 5000 ms after the user switches between the network and archive lists. Every
     * navigation method removes it first, so the prompt fires only if the user stays on the list
     * that long.
     */
    private Runnable askRateRunnable = new AskRateRunnable(this);
    private com.google.firebase.database.ValueEventListener historyListener = new NetworkSnapshotListener(this);
    /**
     * Null until initGoogleSignIn creates it. onStarted and onStopped skip registration while it
     * is null.
     */
    private FirebaseAuth.AuthStateListener authListener;
    /**
     * Remembers the picked file across the READ_EXTERNAL_STORAGE request (code 300), so
     * onPermissionsResult can retry the import.
     */
    private Uri pendingImportUri;

    /**
     * Posting through a new Handler runs the banner work on a later pass of the current looper,
     * after the caller returns. Nothing is posted for ad-free users.
     */
    private void startAdLoad() {
        if (!adFree) {
            new android.os.Handler().post(new BannerRunnable(this));
        }
    }

    /**
     * Only the first view is kept. A second attachView with another view is ignored until
     * detachView clears the field. FirebaseAuth is fetched once and reused.
     */
    public void attachView(WifiListView view) {
        if (this.view == null) {
            this.view = view;
        }
        if (auth == null) {
            auth = FirebaseAuth.getInstance();
        }
    }

    /**
     * Undoes onStarted: disconnects the Google client and drops the auth listener. Open dialogs
     * are dismissed so none stays tied to a stopped activity.
     */
    public void onStopped() {
        googleApiClient.disconnect();
        if (authListener != null && auth != null) {
            auth.removeAuthStateListener(authListener);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void detachView() {
        view = null;
    }

    /**
     * Must follow initGoogleSignIn, since googleApiClient is dereferenced without a check.
     */
    public void onStarted() {
        googleApiClient.connect();
        if (authListener != null && auth != null) {
            auth.addAuthStateListener(authListener);
        }
    }

    /**
     * Archives one network. The new state is written to Firebase only if the user is signed in and
     * the network has an ID, and the list and widget are then redrawn. The snackbar's cancel
     * action hands the same object to ActivateWifiClickListener. The view must be attached,
     * because the snackbar is anchored to its RecyclerView.
     */
    public void moveToHistory(WifiInfo wifi) {
        wifi.state = "history";
        saveNetwork(wifi);
        reloadList();
        refreshWidget();
        Snackbar snackbar = Snackbar
                .make(view.getRecyclerView(), R.string.removed, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.cancel, new ActivateWifiClickListener(this, wifi));
        snackbar.show();
    }

    /**
     * Saves the whole set to preferences, then rebuilds the widget list from the ACTIVE entries
     * only, with the last flag always false, and asks the widget to redraw. The view must be
     * attached; the callers check this.
     */
    final void refreshWidget() {
        PrefsHelper
                .saveWifiList(view.getContext(), networks);
        List<WifiInfo> activeNetworks =
                UiUtils.filterByState("ACTIVE", networks);
        widgetNetworks.clear();
        for (WifiInfo info : activeNetworks) {
            widgetNetworks.add(new WifiInfoWidget(info.SSID, info.password, info.hidden,
                    info.date, false));
        }
        PrefsHelper.saveWidgetList(view.getContext(), widgetNetworks);
        WidgetProvider.requestUpdate(view.getContext());
    }

    /**
     * push() makes a new unique child key. It is written back into wifi.ID so that later
     * saveNetwork and removeNetwork calls address the same node. Signed-out users get no key, and
     * the ID stays unchanged.
     */
    public void saveToHistory(WifiInfo wifi) {
        if (userId != null) {
            DatabaseReference ref =
                    com.google.firebase.database.FirebaseDatabase.getInstance().getReference("history");
            String key = ref.child(userId).push().getKey();
            wifi.ID = key;
            Map<String, Object> values = wifi.toMap();
            ref.child(userId).child(key).setValue(values);
        }
    }

    /**
     * Overwrites the node at the network's existing ID. A network that never went through
     * saveToHistory has no ID and is not written.
     */
    final void saveNetwork(WifiInfo wifi) {
        if (userId != null && wifi.ID != null) {
            DatabaseReference ref =
                    com.google.firebase.database.FirebaseDatabase.getInstance().getReference("history");
            Map<String, Object> values = wifi.toMap();
            ref.child(userId).child(wifi.ID).setValue(values);
        }
    }

    /**
     * Each call attaches another child listener to the user's node, so calling it twice delivers
     * every child event twice.
     */
    final void loadHistory() {
        if (userId != null) {
            DatabaseReference ref =
                    com.google.firebase.database.FirebaseDatabase.getInstance().getReference("history");
            ref.child(userId).addChildEventListener(new NetworkChildEventListener(this));
        }
    }

    /**
     * Reuses the widget dialog layout, retitled for changing the passcode. It returns early if the
     * view is gone or the activity is finishing.
     */
    private void showChangePasscodeDialog() {
        if (view == null) {
            return;
        }
        if (view.getHostActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        View dialogView = view.getHostActivity().getLayoutInflater()
                .inflate(R.layout.dialog_wifi_widget, null);
        builder.setView(dialogView);
        TextView headerText = dialogView.findViewById(R.id.textWifiNetwork);
        Spinner typeSpinner =
                dialogView.findViewById(R.id.switchHidden);
        EditText widgetPassText = dialogView.findViewById(R.id.editPassword);
        EditText widgetSecondText = dialogView.findViewById(R.id.editPassword2);
        TextInputLayout widgetLabel1 = dialogView.findViewById(R.id.label1);
        TextInputLayout widgetLabel2 = dialogView.findViewById(R.id.label2);
        headerText.setText(view.getStringRes(R.string.remote));
        widgetLabel1.setHint(view.getStringRes(R.string.new_pass));
        widgetLabel2.setHint(view.getStringRes(R.string.repeat_new_pass));
        typeSpinner
                .setOnItemSelectedListener(
                        new ChangePassCodeTypeListener(this, widgetPassText,
                                widgetSecondText));
        // These builder listeners are placeholders. The real click handlers are set on the buttons
        // after show().
        builder.setPositiveButton(R.string.save, new NoOpSaveClickListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
        alertDialog = builder.create();
        alertDialog.show();
        // getButton returns null until the dialog is shown, so this must follow show(). A listener
        // set directly on the button also stops AlertDialog from dismissing itself, which leaves
        // closing the dialog to SetPasswordClickListener.
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(
                new SetPasswordClickListener(this, widgetPassText, widgetSecondText,
                        typeSpinner));
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE)
                .setOnClickListener(new DismissClickListener(this));
    }

    /**
     * The result comes back to onActivityResult under request code 8002, with the chosen path in
     * the "result_file_path" extra. Browsing starts in the "Wi-Fi Password" folder of external
     * storage.
     */
    private void openFilePicker() {
        App.logEvent("navigation menu", "Импорт");
        com.nbsp.materialfilepicker.MaterialFilePicker picker = new com.nbsp.materialfilepicker.MaterialFilePicker();
        picker.withActivity(view.getHostActivity());
        picker.withRequestCode(8002);
        picker.withRootPath(Environment.getExternalStorageDirectory() + "/Wi-Fi Password");
        picker.withCloseMenu(true);
        picker.withHiddenFiles(true);
        picker.withFilterDirectories(true);
        picker.withHiddenFiles(true);
        picker.start();
    }

    /**
     * userId must already be set, since it is passed to child() without a check. The single shared
     * historyListener is what gets attached.
     */
    final void subscribeHistory() {
        DatabaseReference ref =
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference("history");
        if (ref != null) {
            ref.child(userId).addValueEventListener(historyListener);
        }
    }

    /**
     * Mode 0 shows the list label with the count of the current filtered list. For example, with 3
     * archived networks and showActive false, it shows the archive label followed by " (3)". Modes
     * 1 to 3 show a fixed label, and any other value leaves the title unchanged.
     */
    private void updateTitle() {
        if (view == null) {
            return;
        }

        switch (mode) {
            case 0:
                if (showActive) {
                    view.setTitleText(
                            view.getStringRes(R.string.networks) + " (" + activeList.size()
                                    + ')');
                } else {
                    view.setTitleText(
                            view.getStringRes(R.string.archive) + " (" + activeList.size()
                                    + ')');
                }
                break;
            case 1:
                view.setTitleText(view.getStringRes(R.string.about));
                break;
            case 2:
                view.setTitleText(view.getStringRes(R.string.purchases));
                break;
            case 3:
                view.setTitleText(view.getStringRes(R.string.settings));
                break;
        }
    }

    /**
     * Offers e-mail or Google sign-in from the settings account switch. Both cancelling and the
     * negative button go through listeners that receive the switch, so they can reset it.
     */
    private void showSignInDialog(CompoundButton switchView) {
        if (view == null) {
            return;
        }
        if (view.getHostActivity().isFinishing()) {
            return;
        }
        // The local View declared next hides the field, so the presenter's view is reached as
        // this.view in this method.
        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        View view = this.view.getHostActivity().getLayoutInflater()
                .inflate(R.layout.dialog_fingerprint_setup, null);

        dialog.setView(view);

        Button emailButton = view.findViewById(R.id.btnEmail);
        Button signInButton = view.findViewById(R.id.sign_in_button2);

        dialog.setNegativeButton(R.string.cancel,
                new UncheckDialogListener(this, switchView));
        alertDialog = dialog.create();
        alertDialog.setOnCancelListener(
                new UncheckOnCancelDialogListener(this, switchView));
        emailButton.setOnClickListener(new LoginForResultClickListener(this));
        signInButton
                .setOnClickListener(new GoogleSignInClickListener(this));
        alertDialog.show();

    }

    /**
     * Opens the network layout prefilled from info. Saving goes through EditNetworkDialogListener,
     * which receives the same info object.
     */
    public void showEditDialog(WifiInfo info) {
        if (view == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        View dialogView = LayoutInflater.from(view.getContext())
                .inflate(R.layout.dialog_network, null);
        builder.setView(dialogView);
        TextView title = dialogView.findViewById(R.id.textNetworkStatus);
        title.setText(R.string.edit_wifi_password);
        EditText ssid = dialogView.findViewById(R.id.editSSID);
        EditText password = dialogView.findViewById(R.id.editNetworkPassword);
        EditText comment = dialogView.findViewById(R.id.editComment);
        Spinner spinner = dialogView.findViewById(R.id.spinnerNetType);
        CheckBox hiddenNetwork = dialogView.findViewById(R.id.checkHiddenNetwork);
        ssid.setText(info.SSID);
        password.setText(info.password);
        comment.setText(info.comment);
        // Index 0 is WEP and 1 is every other type; for example, "WPA" selects 1. info.type must
        // be non-null, since equals is called on it.
        spinner.setSelection(!info.type.equals("WEP") ? 1 : 0);
        hiddenNetwork.setChecked(info.hidden);
        builder.setNegativeButton(R.string.cancel, new DismissEditDialogListener(this));
        builder.setPositiveButton(R.string.save,
                new EditNetworkDialogListener(this, ssid, password, spinner,
                        hiddenNetwork, info, comment));
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(view.getContext(), R.color.la_red));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(view.getContext(), R.color.la_red));
    }

    /**
     * Returns early when an equal entry already exists, so only new networks are added and the
     * stored instance is never replaced here. The widget is refreshed only while a view is
     * attached, and nothing is written to Firebase.
     */
    public void addNetwork(WifiInfo info) {
        for (WifiInfo item : networks) {
            if (item.equals(info)) {
                return;
            }
        }
        networks.remove(info);
        networks.add(info);
        reloadList();
        if (view != null) {
            refreshWidget();
        }
    }

    /**
     * Removes the network locally and, if the user is signed in and the network has an ID, deletes
     * its Firebase node too. deleteNetwork, by contrast, is local only.
     */
    public void removeNetwork(WifiInfo info) {
        networks.remove(info);
        reloadList();
        if (view != null) {
            refreshWidget();
        }
        if (userId != null && info.ID != null) {
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference("history")
                    .child(userId).child(info.ID).removeValue();
        }
    }

    /**
     * Exchanges the Google ID token, which initGoogleSignIn requests, for a Firebase credential.
     * Registering the completion listener with the host activity ties it to that activity's
     * lifecycle. The view must be attached.
     */
    private void signInWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = com.google.firebase.auth.GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        if (auth != null) {
            auth.signInWithCredential(credential).addOnCompleteListener(view.getHostActivity(),
                    new SignInCompleteListener(this));
        }
    }

    /**
     * Fills the navigation header. A signed-in user gets the photo or a placeholder, the name only
     * when it is non-empty, and the e-mail. A null user hides the profile block, shows the login
     * text and clears its click handler.
     */
    void showUserProfile(FirebaseUser user) {
        ImageView profileImage = (ImageView) view.findHeaderView(R.id.profile_image);
        TextView loginView = (TextView) view.findHeaderView(R.id.login_text);
        TextView nameView = (TextView) view.findHeaderView(R.id.name);
        TextView emailView = (TextView) view.findHeaderView(R.id.browser_message);
        LinearLayout profileLayout = (LinearLayout) view.findHeaderView(R.id.profile_layout);
        if (user != null) {
            view.setViewVisibility(profileLayout, View.VISIBLE);
            view.setViewVisibility(loginView, View.GONE);
            if (user.getPhotoUrl() != null) {
                // The old photo is cleared first so it is not shown while the new one loads.
                profileImage.setImageDrawable(null);
                String profile = user.getPhotoUrl().toString();
                new ImageRequest(profileImage, profile, new android.os.Handler()).load();
            } else {
                profileImage.setImageResource(R.drawable.ic_account_grey_48dp);
            }
            if (TextUtils.isEmpty(user.getDisplayName())) {
                view.setViewVisibility(nameView, View.GONE);
            } else {
                view.setViewVisibility(nameView, View.VISIBLE);

                nameView.setText(user.getDisplayName());
            }
            emailView.setText(user.getEmail());
            profileLayout
                    .setOnClickListener(new OpenLoginClickListener(this));
        } else {
            view.setViewVisibility(profileLayout, View.GONE);
            view.setViewVisibility(loginView, View.VISIBLE);
            loginView.setText(view.getStringRes(R.string.share));
            profileLayout.setOnClickListener(null);
        }
    }

    /**
     * Unlike removeNetwork, this never touches Firebase. It redraws only if the set actually
     * contained the network.
     */
    public void deleteNetwork(WifiInfo wifi) {
        if (networks.remove(wifi)) {
            reloadList();
            if (view != null) {
                refreshWidget();
            }
        }
    }

    /**
     * removeAll changes the caller's list, dropping entries equal to saved ones. For example, 5
     * loaded networks of which 2 are already saved leave a total of 3 in the message. The dialog
     * appears only if something is left and the activity is alive.
     */
    private void showImportConfirm(final List<WifiInfo> wifiList) {
        wifiList.removeAll(networks);
        if (wifiList.size() > 0 && !view.getHostActivity().isFinishing()) {
            new AlertDialog.Builder(view.getContext()).setMessage(
                    view.getStringRes(R.string.import_confirm) + "\n" + view
                            .getStringRes(R.string.total) + wifiList.size())
                    .setPositiveButton(R.string.imp, new AddAllDialogListener(this, wifiList))
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * Sets a new passcode when the settings passcode switch is turned on. Its buttons are rewired
     * after show(), as in showChangePasscodeDialog, so SetPasswordWithSwitchClickListener decides
     * when to close. It also receives the fingerprint views to update.
     */
    private void showPassDialog(TextView fingerprintMessage,
                                Switch fingerprintScanSetting, CompoundButton switchView) {
        if (view == null) {
            return;
        }
        if (view.getHostActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        View dialogView = view.getHostActivity().getLayoutInflater()
                .inflate(R.layout.dialog_wifi_widget, null);
        builder.setView(dialogView);
        Spinner spinner = dialogView.findViewById(R.id.switchHidden);
        EditText passEdit = dialogView.findViewById(R.id.editPassword);
        EditText passEdit2 = dialogView.findViewById(R.id.editPassword2);
        spinner.setOnItemSelectedListener(
                new NewPassCodeTypeListener(this, passEdit, passEdit2));
        builder.setPositiveButton(R.string.save, new NoOpDialogListener(this));
        builder.setNegativeButton(R.string.cancel, new IgnoreDialogListener(this));
        alertDialog = builder.create();
        alertDialog.show();
        // Cancelling with back or an outside tap goes through this listener, which is given the
        // switch so it can turn it back off.
        alertDialog.setOnCancelListener(
                new UncheckOnCancelListener(this, switchView));
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(view.getContext(), R.color.la_red));
        alertDialog.getButton(Dialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(view.getContext(), R.color.la_red));
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(
                new SetPasswordWithSwitchClickListener(this, passEdit, passEdit2, spinner, fingerprintMessage,
                        fingerprintScanSetting));
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(
                new UncheckDismissClickListener(this, switchView));
    }

    /**
     * Cancels the pending rating prompt and logs the menu choice before trying the game ad.
     */
    public void openGame() {
        handler.removeCallbacks(askRateRunnable);
        App.logEvent("navigation menu", "Игра");
        showGameAd();
    }

    public void openHelp() {
        handler.removeCallbacks(askRateRunnable);
        App.logEvent("navigation menu", "Помощь");
        if (view != null) {
            view.launchIntent(new Intent(view.getContext(), HelpActivity.class));
        }
    }

    /**
     * The share text is built from the share_message format string, filled with the share text and
     * the app link.
     */
    public void shareApp() {
        if (view == null) {
            return;
        }
        String message = view.getStringRes(R.string.share);
        String link = view.getStringRes(R.string.link);
        androidx.core.app.ShareCompat.IntentBuilder shareBuilder = androidx.core.app.ShareCompat.IntentBuilder.from(view.getHostActivity());
        shareBuilder.setText(String.format(view.getStringRes(R.string.share_message), message, link));
        shareBuilder.setType("text/plain");
        shareBuilder.setChooserTitle(R.string.app_name);
        shareBuilder.startChooser();
    }

    public void rateApp() {
        handler.removeCallbacks(askRateRunnable);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + view.getStringRes(R.string.package_path)));
        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
            view.launchIntent(intent);
        } else {
            view.showToast(view.getStringRes(R.string.detail_error));
        }
    }

    /**
     * Reads the rating from the bar when OK is pressed. That button is rewired after show() so
     * RatingSubmitListener controls dismissal.
     */
    public void showRateDialog() {
        if (view.getHostActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        // Same shadowing as in showSignInDialog: this.view is the presenter's view.
        View view = this.view.getHostActivity().getLayoutInflater()
                .inflate(R.layout.dialog_rating, null);
        dialog.setView(view);

        RatingBar ratingBar = view.findViewById(R.id.rate_bar);
        dialog.setNegativeButton(R.string.cancel, new DismissRateDialogListener(this));
        dialog.setPositiveButton(R.string.ok, new NoOpMainClickListener(this));

        alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat
                .getColor(this.view.getContext(),
                        R.color.la_red));
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat
                .getColor(this.view.getContext(),
                        R.color.la_red));
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(
                new RatingSubmitListener(this, ratingBar));
    }

    /**
     * showInterstitial returning false means no ad was shown. Only then does this method log that
     * and start the game itself.
     */
    public void showGameAd() {
        if (view != null) {
            if (!AdManager.getInstance().showInterstitial(view.getHostActivity().getLocalClassName())) {
                App.logEvent("game", view.getHostActivity()
                        .getLocalClassName() + " нет рекламы, начинаем игру, интернет:" + UiUtils
                        .isNetworkConnected());
                view.launchIntent(new Intent(view.getContext(), GameActivity.class));
            }
        }
    }

    /**
     * link is a string resource ID holding a URL. The intent asks for a browsable handler, and a
     * toast is shown when none resolves. Only the resource link_vk is logged.
     */
    public void openLink(int link) {
        handler.removeCallbacks(askRateRunnable);
        if (view == null) {
            return;
        }
        if (link == R.string.link_vk) {
            App.logEvent("navigation menu", "Вики");
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(view.getStringRes(link)));
        if (intent.resolveActivity(view.obtainPackageManager()) != null) {
            view.launchIntent(intent);
        } else {
            view.showToast(R.string.no_browser);
        }
    }

    /**
     * Handles "no root", "command run error" and "active list is loaded"; any other event is
     * ignored. Without a view, errors go to pendingErrorRes and lists to pendingList, where a
     * later result overwrites an earlier one.
     */
    @Override
    public void onResult(String event, List<WifiInfo> networks) {
        switch (event) {
            case "no root":
                if (view != null) {
                    // The SHOW_NO_ROOT preference makes the no-root toast appear once per
                    // installation, not once per load.
                    if (!PrefsHelper.getBoolean(view.getContext(), "SHOW_NO_ROOT",
                            false)) {
                        view.showToast(R.string.no_root);
                        PrefsHelper.putBoolean(view.getContext(), "SHOW_NO_ROOT", true);
                    }
                } else {
                    pendingErrorRes = R.string.no_root;
                }
                break;
            case "command run error":
                if (view != null) {
                    view.showToast(R.string.fetch_error);
                } else {
                    pendingErrorRes = R.string.fetch_error;
                }
                break;
            case "active list is loaded":
                if (view != null) {
                    showImportConfirm(networks);
                } else {
                    pendingList = networks;
                }
                break;
        }
    }

    /**
     * Adds a network by hand. The same dialog_network layout as showEditDialog is used, with an
     * empty form.
     */
    public void showAddNetworkDialog() {
        if (view == null) {
            return;
        }
        if (view.getHostActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        ScrollView rootView =
                (ScrollView) this.view.getHostActivity().getLayoutInflater()
                        .inflate(R.layout.dialog_network, null);
        builder.setView(rootView);
        TextView title = rootView.findViewById(R.id.textNetworkStatus);
        title.setText(R.string.adding_to_list);
        EditText netSSID = rootView.findViewById(R.id.editSSID);
        EditText netPassword = rootView.findViewById(R.id.editNetworkPassword);
        EditText netComment = rootView.findViewById(R.id.editComment);
        Spinner netTypeSpinner = rootView.findViewById(R.id.spinnerNetType);
        CheckBox netHidden = rootView.findViewById(R.id.checkHiddenNetwork);
        builder.setPositiveButton(R.string.save,
                new AddNetworkDialogListener(this, netSSID, netPassword, netTypeSpinner,
                        netHidden, netComment));
        builder.setNegativeButton(R.string.cancel, null);
        alertDialog = builder.create();
        alertDialog.show();
        // The save button starts disabled, and enabling it is left to the PasswordTextWatcher
        // attached below. It is changed after show() because getButton returns null before that.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(view.getContext(), R.color.la_red));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(view.getContext(), R.color.la_red));
        netPassword.addTextChangedListener(
                new PasswordTextWatcher(this, netSSID, netPassword));
    }

    /**
     * Intent actions from the launcher shortcuts or the widget are passed in here. Other actions
     * are ignored.
     */
    public void handleAddNetworkAction(String action) {
        if ("com.solroza.wifipassword.ADD_NETWORK".equals(action)) {
            showAddNetworkDialog();
        }
    }

    /**
     * Only flips the filter. The list changes on the next reloadList, for example in onResumed
     * while in list mode.
     */
    public void handleArchiveAction(String action) {
        if ("com.solroza.wifipassword.ARCHIVE".equals(action)) {
            showActive = false;
        }
    }

    /**
     * Returns true, consuming Back, only on the about (1) or purchases (2) overlay, and goes back
     * to the list. In the list or in settings (3), it returns false and the caller handles Back.
     */
    public boolean handleBack() {
        if (mode != 1 && mode != 2) {
            return false;
        }
        view.removeOverlay();
        mode = 0;
        view.showNetworkList();
        updateTitle();
        return true;
    }

    /**
     * Leaves any overlay first, then switches to the archive filter only if it is not already
     * selected, so picking it twice does not reschedule the rating prompt. The add button is
     * hidden in the archive.
     */
    public void showHistory() {
        handler.removeCallbacks(askRateRunnable);
        if (mode != 0) {
            view.removeOverlay();
            mode = 0;
            view.showNetworkList();
            updateTitle();
        }
        if (showActive) {
            showActive = false;
            view.collapseSearch();
            reloadList();
            handler.postDelayed(askRateRunnable, 5000L);
        }
        if (view != null) {
            view.setFabVisible(false);
        }
        App.logEvent("navigation menu", "История");
    }

    /**
     * Mirror of showHistory for the active list. The FAB is shown again so networks can be added.
     */
    public void showNetworks() {
        handler.removeCallbacks(askRateRunnable);
        if (mode != 0) {
            view.removeOverlay();
            mode = 0;
            view.showNetworkList();
            updateTitle();
        }
        if (!showActive) {
            showActive = true;
            view.collapseSearch();
            reloadList();
            handler.postDelayed(askRateRunnable, 5000L);
        }
        if (view != null) {
            view.setFabVisible(true);
        }
        App.logEvent("navigation menu", "Сети");
    }

    /**
     * Switches to the settings overlay (mode 3). While it is open, onAuthChanged updates the
     * account row.
     */
    public void showSettings() {
        handler.removeCallbacks(askRateRunnable);
        App.logEvent("navigation menu", "Настройки");
        if (mode != 3) {
            view.removeOverlay();
            mode = 3;
            view.showSettingsOverlay();
            updateTitle();
        }
    }

    /**
     * Fingerprint authentication needs API 23 (M), so on older releases the switch and its message
     * are hidden.
     */
    public void hideFingerprintOption(Switch switchView, TextView messageView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            view.setViewVisibility(switchView, View.GONE);
            view.setViewVisibility(messageView, View.GONE);
        }
    }

    /**
     * When checked, only the permission prompt is shown. Otherwise, the app's system settings
     * page opens in its own task, kept out of history and recents so Back does not return to it.
     */
    public void onStorageToggled(boolean checked) {
        if (checked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Code 600 is also the intro's activity-result code, but permission results come
                // through onPermissionsResult, which does not handle 600.
                view.getHostActivity().requestPermissions(
                        new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 600);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + view.getContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            view.launchIntent(intent);
        }
    }

    /**
     * The passcode screen returns under code 400. A cancelled result there closes this screen in
     * onActivityResult.
     */
    public void checkPassCode() {
        if (isPasswordInstalled()) {
            Intent intent = new Intent(view.getContext(), PassCodeActivity.class);
            view.launchIntentForResult(intent, 400);
        }
    }

    /**
     * A plain preference flag: onPasscodeToggled clears it, and checkPassCode reads it.
     */
    public boolean isPasswordInstalled() {
        return PrefsHelper.getBoolean(view.getContext(), "mPasswordIsInstalled",
                false);
    }

    /**
     * Binds the current user to the settings page only while settings are open. In other modes,
     * the header is refreshed in onResumed.
     */
    public void onAuthChanged() {
        if (auth != null) {
            FirebaseUser currentUser = auth.getCurrentUser();
            if (mode == 3) {
                if (view != null) {
                    view.bindUser(currentUser);
                }
            }
        }
    }

    /**
     * If the write permission is missing on API 23 or later, code 200 is requested and
     * onPermissionsResult opens the picker once it is granted. Below API 23 with no permission,
     * nothing happens.
     */
    public void requestStoragePermission() {
        if (UiUtils
                .hasPermission(view.getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openFilePicker();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.getHostActivity().requestPermissions(
                        new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 200);
            }
        }
    }

    /**
     * Recomputes the visible slice from the full set. For example, 4 ACTIVE and 2 ARCHIVE networks
     * give 4 rows while showActive is true. The view and title are updated only when a view is
     * attached.
     */
    public void reloadList() {
        String filter;
        if (showActive) {
            filter = "ACTIVE";
        } else {
            filter = "ARCHIVE";
        }
        activeList = UiUtils.filterByState(filter, networks);
        if (view != null) {
            view.setWifiList(activeList);
            updateTitle();
        }
    }

    /**
     * Asks for a feedback message after a rating. The rating is handed to the send button's
     * listener.
     */
    void showFeedbackDialog(int rating) {
        dialog = new Dialog(view.getContext(), R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_feedback_input);
        dialog.setCancelable(true);
        EditText messageEdit = dialog.findViewById(R.id.editMessage);
        Button sendButton = dialog.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new FeedbackClickListener(this, messageEdit, rating));
        dialog.show();
    }

    /**
     * Permission handling and writing are done by UiUtils. The code-100 permission result ends in
     * onPermissionsResult, which writes the CSV.
     */
    public void exportNetworks() {
        App.logEvent("navigation menu", "Экспорт");
        UiUtils.exportWithPermission(view.getHostActivity(), networks);
    }

    /**
     * The WifiManager is taken from the application context. A new AddNetworksTask is built on
     * each call, and a new AsyncTask's status is always PENDING, so each call executes it.
     */
    public void addAllNetworksToDevice() {
        if (view == null) {
            return;
        }
        WifiManager wifiManager = (WifiManager) view.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        AsyncTask<Void, Object, List<AddedNetwork>> asyncTask =
                new AddNetworksTask(wifiManager, networks, new AddedNetworksSummaryListener(this));
        if (asyncTask.getStatus().toString().equals("PENDING")) {
            asyncTask.execute();
        }
    }

    /**
     * The first run shows the intro for result 600. onActivityResult then does the same ad load
     * and optional auto-import that later runs do here directly.
     */
    public void checkIntro() {
        if (PrefsHelper.getBoolean(view.getContext(), "SHOW_APP_INTRO", true)) {
            Intent intent = new Intent(view.getContext(), HelpActivity.class);
            view.launchIntentForResult(intent, 600);
        } else {
            startAdLoad();
            if (PrefsHelper
                    .getBoolean(view.getContext(), "AUTO_IMPORT", true)) {
                new WifiListLoader(new android.os.Handler(), this).load();
            }
        }
    }

    public void onChangePasscodeClicked() {
        showChangePasscodeDialog();
    }

    /**
     * Shown as a snackbar only while a view is attached; otherwise the message is dropped.
     */
    public void showMessage(String message, List<WifiInfo> list) {
        if (view != null) {
            view.showSnackbar(message);
        }
    }

    /**
     * Checking opens the setup dialog only when UiUtils.isNetworkConnected() is true and
     * the activity is alive. Otherwise, a message is shown and the switch is reset. Unchecking
     * clears the shown user.
     */
    public void onAccountToggled(CompoundButton switchView, boolean checked) {
        if (view == null) {
            return;
        }
        if (checked) {
            if (UiUtils.isNetworkConnected() && !view.getHostActivity().isFinishing()) {
                showSignInDialog(switchView);
            } else {
                view.showToast(R.string.no_internet);
                switchView.setChecked(false);
            }
        } else {
            if (auth != null) {
                auth.signOut();
            }
            // Google sign-out is attempted only on a connected client, and its result is ignored.
            // Firebase sign-out above runs regardless.
            if (googleApiClient != null && googleApiClient.isConnected()) {
                com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new StatusIgnoringCallback(this));
            }
            view.bindUser(null);
        }
    }

    /**
     * Turning the switch on opens the passcode dialog. Turning it off clears the passcode flag and
     * hides the fingerprint row, but only while a view is attached.
     */
    public void onPasscodeToggled(TextView fingerprintMessage,
                                  Switch fingerprintScanSetting, CompoundButton switchView, boolean checked) {
        if (checked) {
            showPassDialog(fingerprintMessage, fingerprintScanSetting, switchView);
        } else {
            if (view != null) {
                PrefsHelper
                        .putBoolean(view.getContext(), "mPasswordIsInstalled", false);
                view.setViewVisibility(fingerprintMessage, View.GONE);
                view.setViewVisibility(fingerprintScanSetting, View.GONE);
            }
        }
    }

    /**
     * Stored under "mUseFingerPrint". The view must be attached.
     */
    public void setUseFingerprint(boolean useFingerprint) {
        PrefsHelper.putBoolean(view.getContext(), "mUseFingerPrint", useFingerprint);
    }

    /**
     * Runs once the checkout library is ready, which needs setupBilling to have run first.
     */
    public void onBuyAdFree(View view) {
        billing.whenReady(new AdFreePurchaseListener(this));
    }

    /**
     * Cancels the pending rating prompt before leaving for the developer page.
     */
    public void showOtherApps() {
        handler.removeCallbacks(askRateRunnable);
        App.logEvent("navigation menu", "Другие приложения");
        UiUtils.openDeveloperPage(view.getContext());
    }

    /**
     * Billing gets every result first so the checkout library can finish its own purchase
     * requests. The switch then handles 600 (intro), 400 (passcode), 110 and 8002 (imports), 500,
     * 9001 (Google sign-in) and 8001 (login screen).
     */
    public void onActivityResult(int request, int result, Intent intent) {
        billing.onActivityResult(request, result, intent);
        switch (request) {
            case 600:
                startAdLoad();
                if (PrefsHelper
                        .getBoolean(view.getContext(), "AUTO_IMPORT", true)) {
                    new WifiListLoader(new android.os.Handler(), this).load();
                }
                break;
            case 400:
                if (result == Activity.RESULT_CANCELED) {
                    view.finishScreen();
                }
                break;
            case 110:
                if (result == Activity.RESULT_OK) {
                    // The intent must be non-null on RESULT_OK here and under 8002.
                    Uri uri = intent.getData();
                    importFromUri(uri);
                }
                break;
            case 500:
                if (result == Activity.RESULT_OK) {
                    AdManager.getInstance().hideBanner();
                }
                break;
            case 9001:
                // A null intent means sign-in returned nothing, so it is treated like a failed
                // sign-in.
                if (intent == null) {
                    view.showToast(R.string.login_failed);
                    if (mode == 3) {
                        view.bindUser(null);
                    }
                    return;
                }
                com.google.android.gms.auth.api.signin.GoogleSignInResult signInResult = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

                if (signInResult.isSuccess()) {
                    GoogleSignInAccount account = signInResult.getSignInAccount();
                    signInWithGoogle(account);
                } else {
                    view.showToast(R.string.login_failed);
                    if (mode == 3) {
                        view.bindUser(null);
                    }
                }
                break;
            case 8001:
                onAuthChanged();
                break;
            case 8002:
                if (result == Activity.RESULT_OK) {
                    String filePath = intent.getStringExtra("result_file_path");
                    importFromUri(Uri.fromFile(new File(filePath)));
                }
                break;
        }
    }

    /**
     * Accepts only files whose display name contains one of the two export names; anything else
     * gets a toast. The content resolver is tried first, and if it reports the file missing, the
     * raw path is opened as a file. Read errors are only printed, with no message to the user, and
     * the stream is closed in finally.
     */
    private void importFromUri(Uri uri) {
        if (view != null && uri != null) {
            if (!UiUtils.getDisplayFileName(view.getContext(), uri)
                    .contains("wifi_pass_export.csv") && !UiUtils.getDisplayFileName(view.getContext(), uri)
                    .contains("wp_export.csv")) {
                view.showToast(R.string.select_storage_device);
                return;
            }
            InputStream inputStream = null;
            try {
                inputStream = view.getContext().getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                try {
                    inputStream = new FileInputStream(uri.getPath());
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    // The whole stream is read to its end, so a large file can throw
                    // OutOfMemoryError, which is caught below and ends the import without a
                    // message.
                    String json = WifiListLoader.read(inputStream);
                    if (UiUtils.getDisplayFileName(view.getContext(), uri)
                            .contains("wifi_pass_export.csv")) {
                        // Old-format entries are parsed with the "history" state and added to the
                        // set, where equal entries are skipped. This path updates only the list;
                        // prefs and the widget follow on the next refreshWidget, such as onPaused
                        // in list mode.
                        List<WifiInfo> networks = UiUtils.parseWifiList(json, "history");
                        this.networks.addAll(networks);
                        reloadList();
                        view.showToast(R.string.restore_complete);
                    }
                    // This check is separate from the one above, so a name containing both export
                    // names is imported by both paths.
                    if (UiUtils.getDisplayFileName(view.getContext(), uri).contains("wp_export.csv")) {
                        List<WifiInfo> networks = UiUtils.parseExportedWifi(json);
                        for (WifiInfo item : networks) {
                            mergeNetwork(item);
                        }
                        view.showToast(R.string.restore_complete);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Merges one imported network. If an equal one is stored, the new instance replaces it.
     * Otherwise, every stored entry with the same non-null ID has its fields overwritten, with a
     * null comment becoming "", and the network is added only when no ID matched. For example,
     * importing ID "k1" with a new password updates the stored "k1" instead of adding a second
     * entry.
     */
    final void mergeNetwork(WifiInfo info) {
        if (!networks.contains(info)) {
            boolean foundEqualId = false;
            for (WifiInfo item : networks) {
                if (item.ID != null && info.ID != null) {
                    if (item.ID.equals(info.ID)) {
                        foundEqualId = true;
                        item.comment = info.comment != null ? info.comment : "";
                        item.date = info.date;
                        item.state = info.state;
                        item.SSID = info.SSID;
                        item.password = info.password;
                        item.hidden = info.hidden;
                        item.type = info.type;
                    }
                }
            }
            // Fields changed in place move an item's hash: the set is rebuilt so that it finds it.
            networks = new HashSet<>(networks);
            if (!foundEqualId) {
                networks.add(info);
            }
        } else {
            networks.remove(info);
            networks.add(info);
        }
        reloadList();
        if (view != null) {
            refreshWidget();
        }
    }

    /**
     * auth must already be set by attachView. In list mode, the header, list and widget are
     * refreshed; then any held error or import list from while the view was away is shown.
     */
    public void onResumed() {
        AdManager.getInstance().resumeBanner();
        if (mode == 0) {
            showUserProfile(auth.getCurrentUser());
            reloadList();
            refreshWidget();
        }
        // -1 means no pending error. Setting SHOW_NO_ROOT here keeps a later onResult from showing
        // the no-root message again, and a no-root message shown before is not shown here.
        if (pendingErrorRes != -1) {
            if (pendingErrorRes == R.string.no_root) {
                if (!PrefsHelper.getBoolean(view.getContext(), "SHOW_NO_ROOT", false)) {
                    PrefsHelper.putBoolean(view.getContext(), "SHOW_NO_ROOT", true);
                    view.showToast(pendingErrorRes);
                }
            } else {
                view.showToast(pendingErrorRes);
            }
            // Reset so the held error is shown only once.
            pendingErrorRes = -1;
        }
        if (pendingList.size() != 0) {
            showImportConfirm(pendingList);
            // A new list: the dialog's listener keeps the one shown.
            pendingList = new ArrayList<>();
        }
    }

    /**
     * Permission code 300 brings control to onPermissionsResult, which retries the import with the
     * stored URI whatever the grant result.
     */
    public void onFilePicked(Uri uri) {
        pendingImportUri = uri;
        if (pendingImportUri != null) {
            if (UiUtils
                    .hasPermission(view.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                importFromUri(pendingImportUri);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.getHostActivity().requestPermissions(new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 300);
                }
            }
        }
    }

    /**
     * PERMISSION_GRANTED is 0, so allZero means every requested permission was granted. Code 100
     * exports the CSV and code 200 opens the picker, and a denial shows the restore_error toast.
     */
    public void onPermissionsResult(int request, String[] permissions, int[] grantResults) {
        if (request == 300) {
            importFromUri(pendingImportUri);
        }
        if (request == 100) {
            if (UiUtils.allZero(grantResults)) {
                UiUtils.exportWifiListToCsv(view.getHostActivity(), networks);
            } else {
                view.showToast(R.string.restore_error);
            }
        }
        if (request == 200) {
            if (UiUtils.allZero(grantResults)) {
                openFilePicker();
            } else {
                view.showToast(R.string.restore_error);
            }
        }
    }

    /**
     * The flag stays set for the presenter's lifetime, so hideBannerOnConnectionFailure keeps the
     * ad-free offer hidden after any one failure.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connectionFailed = true;
        if (view != null) {
            view.showToast(R.string.google_services_error);
        }
    }

    /**
     * Requests an ID token for the web client ID, which signInWithGoogle turns into a Firebase
     * credential. The client is only built here; onStarted connects it.
     */
    public void initGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(view.getStringRes(R.string.default_web_client_id))
                .requestEmail()
                .build();
        GoogleApiClient.Builder builder =
                new GoogleApiClient.Builder(view.getContext()).addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso);
        builder.addOnConnectionFailedListener(this);
        googleApiClient = builder.build();
        authListener = new AuthStateChangeListener(this);
    }

    /**
     * Restores the ad-free flag and the saved list from preferences. When no list is stored, the
     * set keeps its current contents.
     */
    public void loadPreferences() {
        adFree = PrefsHelper.getBoolean(view.getContext(), "ad_free", false);
        String list = PrefsHelper.getString(view.getContext(), "mMainList", null);
        if (list != null) {
            networks = PrefsHelper.parseWifiList(list);
        }
        if (networks != null) {
            reloadList();
        }
    }

    /**
     * Code 8001 brings control back to onActivityResult, which calls onAuthChanged.
     */
    public void openLogin() {
        view.launchIntentForResult(new Intent(view.getContext(), LoginActivity.class),
                8001);
    }

    /**
     * Switches to the about overlay (mode 1). handleBack returns from it to the list.
     */
    public void showAbout() {
        handler.removeCallbacks(askRateRunnable);
        App.logEvent("navigation menu", "О программе");
        if (mode != 1) {
            view.removeOverlay();
            mode = 1;
            view.showAboutOverlay();
            updateTitle();
        }
    }

    /**
     * Saves the list and the widget before the screen goes away, but only in list mode with a view
     * attached.
     */
    public void onPaused() {
        AdManager.getInstance().pauseBanner();
        if (mode == 0) {
            if (view != null) {
                refreshWidget();
            }
        }
    }

    /**
     * If product.supported is false, only showAds is cleared and nothing is stored. When the view is
     * attached, the stored flag is reset to false when there are no purchases, then set to true if
     * "ad_free" is owned, so an owned purchase always wins.
     */
    private class InventoryCallback implements org.solovyev.android.checkout.Inventory.Callback {
        @Override
        public void onLoaded(org.solovyev.android.checkout.Inventory.Products products) {
            // "inapp" is the product type whose SKUs and purchases setupBilling requests.
            org.solovyev.android.checkout.Inventory.Product product = products.get("inapp");
            if (!product.supported) {
                showAds = false;
                return;
            }
            List<org.solovyev.android.checkout.Purchase> purchases = product.getPurchases();
            if (view != null) {
                if (purchases.size() == 0) {
                    PrefsHelper.putBoolean(view.getContext(), "ad_free", false);
                }
                if (product.getSku("ad_free") != null) {
                    // Kept for bindAdBanner, which shows the offer only once this price is known.
                    adPrice = product.getSku("ad_free").price;
                }
                if (product.isPurchased("ad_free")) {
                    PrefsHelper.putBoolean(view.getContext(), "ad_free", true);
                    adFree = true;
                    AdManager.getInstance().hideBanner();
                }
            }
        }
    }

    /**
     * On a successful purchase, "ad_free" is stored only in preferences. The adFree field and the
     * banner change when InventoryCallback next runs or when preferences are reloaded. "donate"
     * only shows a thank-you toast.
     */
    private class PurchaseListener extends org.solovyev.android.checkout.EmptyRequestListener<org.solovyev.android.checkout.Purchase> {
        @Override
        public void onSuccess(org.solovyev.android.checkout.Purchase purchase) {
            if (purchase.sku.equals("ad_free")) {
                PrefsHelper.putBoolean(view.getContext(), "ad_free", true);
            }
            if (purchase.sku.equals("donate")) {
                Toast.makeText(view.getContext(), R.string.thanks_for_support, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Switches to the purchases overlay (mode 2), but only when a view is attached.
     */
    public void showPurchases() {
        handler.removeCallbacks(askRateRunnable);
        if (mode != 2) {
            if (view != null) {
                view.removeOverlay();
                mode = 2;
                view.showTutorialOverlay();
                updateTitle();
            }
        }
    }

    /**
     * Shares one network as "SSID : <ssid>\nPassword : <password>", the text the card menu shares.
     */
    public void shareNetwork(WifiInfo item) {
        if (view == null) {
            return;
        }
        androidx.core.app.ShareCompat.IntentBuilder shareBuilder = androidx.core.app.ShareCompat.IntentBuilder.from(view.getHostActivity());
        shareBuilder.setText("SSID : " + item.SSID + "\nPassword : " + item.password);
        shareBuilder.setType("text/plain");
        shareBuilder.setChooserTitle(R.string.choose_app);
        shareBuilder.startChooser();
    }

    /**
     * The tutorial on the purchases screen moves the list to another device: its second phase
     * exports the list to a file, the third imports one.
     */
    public void onTutorialSecondPhaseClick() {
        exportNetworks();
    }

    public void onTutorialThirdPhaseClick() {
        requestStoragePermission();
    }

    /**
     * The ad-free offer is visible only when ads are supported, "ad_free" is not stored as bought,
     * and the price has loaded. For example, a price loaded but "ad_free" true in preferences
     * keeps it hidden.
     */
    public void bindAdBanner(TextView price, LinearLayout adInfo) {
        if (showAds) {
            if (!PrefsHelper.getBoolean(view.getContext(), "ad_free", false)) {
                if (adPrice != null) {
                    price.setText(adPrice);
                    view.setViewVisibility(adInfo, View.VISIBLE);
                } else {
                    view.setViewVisibility(adInfo, View.GONE);
                }
            } else {
                view.setViewVisibility(adInfo, View.GONE);
            }
        } else {
            view.setViewVisibility(adInfo, View.GONE);
        }
    }

    /**
     * Only hides the offer. It is never shown again by this method.
     */
    public void hideBannerOnConnectionFailure(LinearLayout adInfo) {
        if (connectionFailed) {
            view.setViewVisibility(adInfo, View.GONE);
        }
    }

    /**
     * Starts the checkout service for the host activity, registers the purchase flow that
     * PurchaseListener handles, and loads all purchases plus the "ad_free" SKU of type "inapp"
     * into InventoryCallback. disposeBilling must stop it later.
     */
    public void setupBilling() {
        billing = org.solovyev.android.checkout.Checkout
                .forActivity(view.getHostActivity(), App.getInstance().getSharedState());
        billing.start();
        billing.createPurchaseFlow(new PurchaseListener());
        org.solovyev.android.checkout.Inventory inventory = billing.makeInventory();
        org.solovyev.android.checkout.Inventory.Request request =
                org.solovyev.android.checkout.Inventory.Request.create();
        request.loadAllPurchases();
        request.loadSkus("inapp", "ad_free");
        inventory.load(request, new InventoryCallback());
    }

    /**
     * Asks the view to rebuild its list and then redraws the title for the current mode.
     */
    public void reloadScreen() {
        view.setupList();
        updateTitle();
    }

    /**
     * Destroys the ad views and stops the checkout service. billing must have been created by
     * setupBilling.
     */
    public void disposeBilling() {
        AdManager.getInstance().destroyAds();
        billing.stop();
    }
}
