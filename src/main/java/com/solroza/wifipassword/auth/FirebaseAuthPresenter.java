/*
 * Drives the sign-in and profile screens with Firebase Authentication and the Realtime Database,
 * and does all display through a MainView. A host attaches a view and calls restoreSession to pick
 * the login or profile screen. It may then register the sign-out listener that restoreSession
 * creates, and detachView drops the view. Sign-in, sign-up, password reset and email verification
 * start asynchronous Firebase tasks whose completion listeners are handed this presenter, and
 * handleAuthError turns failures into feedback. A shared busy flag blocks a second operation or
 * dialog, screen records what is showing, and wifiInfos holds network entries loaded from
 * preferences or the database and merged by upsertWifiInfo.
 */
package com.solroza.wifipassword.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.solroza.wifipassword.ImageRequest;
import com.solroza.wifipassword.PrefsHelper;
import com.solroza.wifipassword.R;
import com.solroza.wifipassword.UiUtils;
import com.solroza.wifipassword.models.WifiInfo;
import com.solroza.wifipassword.view.MainView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State is package-visible, so the listener classes that are constructed with this presenter can
 * read and change it.
 */
public class FirebaseAuthPresenter implements SessionCallback  {
    FirebaseAuth auth;
    MainView view;
    /**
     * Created only by restoreSession for a signed-in user; while it is null, addAuthListener and
     * removeAuthListener do nothing.
     */
    private FirebaseAuth.AuthStateListener authListener;
    FirebaseUser user;
    /**
     * Entries are matched by WifiInfo's own equals and hashCode; loadProfile may replace the whole
     * set, and upsertWifiInfo merges into it.
     */
    Set<WifiInfo> wifiInfos = new HashSet<>();
    /**
     * Set when an operation or dialog starts, and every entry point that checks it returns at once
     * while it is true; no method in this class sets it back to false.
     */
    boolean busy = false;
    /**
     * Holds "Login", "Profile" or "ResetPassword" to match the last screen shown through this
     * class.
     */
    String screen = "Login";

    public FirebaseAuthPresenter(){}

    /**
     * Keeps the first view until detachView clears it, so a second attach without a detach is
     * ignored; the FirebaseAuth instance is fetched once and then reused.
     */
    public void attachView(MainView view) {
        if (this.view == null) {
            this.view = view;
        }

        if(auth == null) {
            auth = FirebaseAuth.getInstance();
        }
    }

    public void detachView() {
        view = null;
    }

    /**
     * Call this after restoreSession, because that is where the listener is created.
     */
    public void addAuthListener() {
        if (authListener != null && auth != null) {
            auth.addAuthStateListener(authListener);
        }
    }

    public void removeAuthListener() {
        if (authListener != null && auth != null) {
            auth.removeAuthStateListener(authListener);
        }
    }

    /**
     * Chooses the screen from the cached Firebase user. With no user it shows login. Otherwise it
     * keeps the user, creates the sign-out listener without registering it, and loads the profile
     * before showing the profile screen.
     */
    public void restoreSession() {
        if (auth.getCurrentUser() == null || auth == null) {
            view.showLogin();
            screen = "Login";
        } else {
            user = auth.getCurrentUser();
            authListener = new ShowLoginOnSignOutListener(this);
            loadProfile();
            view.showProfile();
            screen = "Profile";
        }
    }

    /**
     * Fills the profile screen for the stored user and loads the network list, from preferences
     * when offline or from history/<uid> when online; with no stored user it does nothing.
     */
    final void loadProfile() {
        if (user != null) {
            view.setLoading(true);

            // Reads the second provider entry, so the user must have at least two; any provider id
            // other than "password" hides the password controls, and otherwise the fields are
            // cleared.
            if (!user.getProviderData().get(1).getProviderId().equals("password")) {
                view.hidePasswordControls();
            } else {
                view.clearFields();
            }

            view.showEmail(user.getEmail());

            if (user.getPhotoUrl() != null) {
                // Clears the old picture before the new download starts, so a previous icon does
                // not stay on screen.
                view.getIconView().setImageDrawable(null);
                String sUrl = user.getPhotoUrl().toString();
                // The Handler binds to the calling thread's looper, so this must run on a thread
                // that has one, such as the main thread.
                Handler handler = new Handler();
                ImageRequest imageRequest = new ImageRequest(view.getIconView(), sUrl, handler);
                imageRequest.load();
            }

            // A cached list under "mMainList" replaces the in-memory set; without one the current
            // set is kept.
            String storedList = PrefsHelper.getString(view.getContext(), "mMainList", null);

            if(storedList != null){
                wifiInfos = PrefsHelper.parseWifiList(storedList);
            }

            // Offline, the counts come from the cached set filtered by state: three ACTIVE and one
            // ARCHIVE entry give updateCounts(3, 1), and loading is switched off here.
            if (!UiUtils.isNetworkConnected()) {
                List<WifiInfo> activeInfoList = UiUtils.filterByState("ACTIVE",wifiInfos);
                List<WifiInfo> archiveInfoList = UiUtils.filterByState("ARCHIVE",wifiInfos);

                if(view != null){
                    view.updateCounts(activeInfoList.size(), archiveInfoList.size());
                    view.setLoading(false);
                }
            } else {
                // Online, a single read of history/<uid> goes to WifiDataListener, and this branch
                // does not switch the loading indicator off itself.
                DatabaseReference historyRef = FirebaseDatabase.getInstance().getReference("history");
                if(historyRef != null)
                    historyRef.child(user.getUid()).addListenerForSingleValueEvent(new WifiDataListener(this));
            }
        }
    }

    /**
     * Returns true on the login or profile screen. From any other screen, such as ResetPassword,
     * it switches to login and returns false, so a second call then returns true.
     */
    public boolean isOnAuthScreen() {
        boolean result = true;
        if (!screen.equals("Login") && !screen.equals("Profile")) {
            view.showLogin();
            screen = "Login";
            result = false;
        }
        return result;
    }

    public void showChangeEmailDialog() {
        if (busy) return;

        // Showing a dialog on a finishing activity would fail, so nothing happens and busy is left
        // unchanged.
        if (!view.getHostActivity().isFinishing()) {
            busy = true;
            AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());

            LayoutInflater inflater = view.getHostActivity().getLayoutInflater();
            final View alertLayout = inflater.inflate(R.layout.edit_box_dialog, null);
            alert.setView(alertLayout);

            TextView textView = alertLayout.findViewById(R.id.dialog_title);
            textView.setText(view.loadText(R.string.rename_file));
            final EditText inputBox = alertLayout.findViewById(R.id.dialog_input1);
            inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            TextInputLayout inputLayout = alertLayout.findViewById(R.id.outlinedTextField);
            inputLayout.setHint(view.loadText(R.string.email));

            // Both builder listeners are placeholders, and the real positive action is installed
            // on the button after show().
            alert.setNegativeButton(R.string.btn_negative, new NoOpCancelClickListener(this));
            alert.setPositiveButton(R.string.btn_positive, new NoOpFeedbackClickListener(this));

            final AlertDialog dialog = alert.create();
            dialog.show();

            // Setting the button's listener after show() stops the dialog from closing by itself,
            // so ChangeEmailClickListener gets the input box and the dialog and decides when to
            // dismiss.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                    new ChangeEmailClickListener(this, inputBox, dialog));

            dialog.setOnDismissListener(new ClearBusyOnDismissListener(this));  // After dialog was closed
        }

    }

    /**
     * Follows the same flow as the change-email dialog, with a masked field and
     * ChangePasswordClickListener on the positive button.
     */
    public void showChangePasswordDialog() {
        if (busy) return;

        if (!view.getHostActivity().isFinishing()) {
            busy = true;

            AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());

            LayoutInflater inflater = view.getHostActivity().getLayoutInflater();
            final View alertLayout = inflater.inflate(R.layout.edit_box_dialog, null);
            alert.setView(alertLayout);

            TextView textView = alertLayout.findViewById(R.id.dialog_title);
            textView.setText(view.loadText(R.string.change_password));
            final EditText inputBox = alertLayout.findViewById(R.id.dialog_input1);
            // The password variation masks the typed text.
            inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            TextInputLayout inputLayout = alertLayout.findViewById(R.id.outlinedTextField);
            inputLayout.setHint(view.loadText(R.string.password));

            alert.setNegativeButton(R.string.btn_negative, new NoOpRetryClickListener(this));
            alert.setPositiveButton(R.string.btn_positive, new NoOpDeleteClickListener(this));

            final AlertDialog dialog = alert.create();

            dialog.show();

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ChangePasswordClickListener(this, inputBox, dialog));

            dialog.setOnDismissListener(new ResetFlagOnDismissListener(this));  // After dialog was closed
        }
    }

    /**
     * Follows the same guarded dialog flow, here asking for the address that the reset email goes
     * to.
     */
    public void showResetPasswordDialog() {
        if (busy) return;
        if (!view.getHostActivity().isFinishing()) {
            busy = true;

            AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());

            LayoutInflater inflater = view.getHostActivity().getLayoutInflater();
            final View alertLayout = inflater.inflate(R.layout.edit_box_dialog, null);
            alert.setView(alertLayout);

            TextView textView = alertLayout.findViewById(R.id.dialog_title);
            textView.setText(view.loadText(R.string.email_reset));
            final EditText inputBox = alertLayout.findViewById(R.id.dialog_input1);
            inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            TextInputLayout inputLayout = alertLayout.findViewById(R.id.outlinedTextField);
            inputLayout.setHint(view.loadText(R.string.email));

            alert.setNegativeButton(R.string.btn_negative, new NoOpNegativeClickListener(this));
            alert.setPositiveButton(R.string.btn_positive, new NoOpOkClickListener(this));

            final AlertDialog dialog = alert.create();

            dialog.show();

            // Set after show() so the button exists. The dialog then only closes when
            // ResetPasswordDialogClickListener decides.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                    new ResetPasswordDialogClickListener(this, inputBox, dialog));

            dialog.setOnDismissListener(new BusyResetDismissListener(this));  // After dialog was closed
        }
    }

    /**
     * Checks the email first and then the password, showing one message and stopping at the first
     * empty field; busy is set only when a request actually starts.
     */
    public void signIn(final EditText email, final EditText password) {
        if (busy) return;

        String emailString = email.getText().toString();
        String passwordString = password.getText().toString();

        if (TextUtils.isEmpty(emailString)) {
            view.showMessage(view.loadText(R.string.enter_email));
            return;
        }

        if (TextUtils.isEmpty(passwordString)) {
            view.showMessage(view.loadText(R.string.enter_password));
            return;
        }

        if(auth != null){
            busy = true;
            // Tying the listener to the host activity means it is dropped when that activity
            // stops; the listener also gets the raw password and both fields.
            auth.signInWithEmailAndPassword(emailString, passwordString)
                    .addOnCompleteListener(view.getHostActivity(), new EmailSignInCompleteListener(this, passwordString, email, password));
        }
    }

    /**
     * Checks run in this order: empty email, then either password empty, then length under six,
     * then a mismatch. For example, "abc12" stops at the length check even when the confirmation
     * matches.
     */
    public void signUp(final EditText email, final EditText password, EditText passwordConfirm) {

        if (busy) return;

        String emailString = email.getText().toString();
        String passwordString = password.getText().toString();
        String confirmString = passwordConfirm.getText().toString();

        if (TextUtils.isEmpty(emailString)) {
            view.showMessage(view.loadText(R.string.enter_email));
            return;
        }

        if (TextUtils.isEmpty(passwordString) ||
                TextUtils.isEmpty(confirmString)) {
            view.showMessage(view.loadText(R.string.enter_password));
            return;
        }

        if (passwordString.length() < 6) {
            view.showMessage(view.loadText(R.string.minimum_password));
            return;
        }

        // Only a matching confirmation starts account creation, and busy is set just before the
        // request.
        if (passwordString.equals(confirmString)) {
            if(auth != null){
                busy = true;
                auth.createUserWithEmailAndPassword(emailString, passwordString)
                        .addOnCompleteListener(view.getHostActivity(),
                           new CreateAccountCompleteListener(this, email, password));
            }
        } else {
            view.showMessage(view.loadText(R.string.invalid_password));
        }
    }

    /**
     * An empty address shows the reset-specific prompt. Otherwise the reset request starts, and
     * its listener gets the field for showing errors.
     */
    public void resetPassword(EditText email) {
        if (busy) return;

        String emailString = email.getText().toString();

        if (TextUtils.isEmpty(emailString)) {
            view.showMessage(view.loadText(R.string.enter_reset_email));
            return;
        }

        if(auth != null){
            busy = true;
            auth.sendPasswordResetEmail(emailString)
                    .addOnCompleteListener(view.getHostActivity(), new ResetPasswordCompleteListener(this, email));
        }
    }


    /**
     * Signs out and clears the stored user even with no view attached; screen changes only when
     * there is a view to show the login on.
     */
    public void signOut() {
        if(auth != null)
            auth.signOut();

        user = null;
        if (view != null) {
            view.showLogin();
            screen = "Login";
        }
    }

    /**
     * Sends the verification email for the stored user, and the result goes to
     * VerificationMailCompleteListener on the host activity.
     */
    public void sendEmailVerification() {
        if (busy) return;
        busy = true;

        if (user != null) {
            user.sendEmailVerification().addOnCompleteListener(view.getHostActivity(),
                        new VerificationMailCompleteListener(this));
        }
    }

    /**
     * Most auth error codes show a message. Invalid email, email already in use, wrong password
     * and weak password are set as errors on the matching field and focus it instead.
     */
    void handleAuthError(Exception exception, EditText email, EditText password) {
        String msg;

        if (view == null) return;

        // Checked first, so a lost connection gets the network message whatever else the exception
        // is.
        if (exception
                instanceof com.google.firebase.FirebaseNetworkException) {
            msg = view.loadText(R.string.network_error);
            view.showMessage(msg);
            return;
        }

        if (exception
                instanceof FirebaseAuthException) {
            FirebaseAuthException e
                    = (FirebaseAuthException) exception;

            // determine error type
            switch (e.getErrorCode()) {
                case "ERROR_INVALID_CUSTOM_TOKEN":
                    msg = view.loadText(R.string.error_invalid_custom_token);
                    view.showMessage(msg);
                    break;

                case "ERROR_CUSTOM_TOKEN_MISMATCH":
                    msg = view.loadText(R.string.err_mismatched_token);
                    view.showMessage(msg);
                    break;

                case "ERROR_INVALID_CREDENTIAL":
                    msg = view.loadText(R.string.err_wrong_or_expired_link);
                    view.showMessage(msg);
                    break;

                case "ERROR_INVALID_EMAIL":
                    // Field-level codes need the field; when the caller passes null for it,
                    // nothing is shown.
                    if (email != null) {
                        msg = view.loadText(R.string.err_invalid_email);
                        email.setError(msg);
                        email.requestFocus();
                    }
                    break;

                case "ERROR_WRONG_PASSWORD":
                    if (password != null) {
                        msg = view.loadText(R.string.wrong_password);
                        password.setError(msg);
                        password.requestFocus();
                        // The rejected password is also wiped, so the user has to type it again.
                        password.setText("");
                    }
                    break;

                case "ERROR_USER_MISMATCH":
                    msg = view.loadText(R.string.err_not_same_app_instance);
                    view.showMessage(msg);
                    break;

                case "ERROR_REQUIRES_RECENT_LOGIN":
                    msg = view.loadText(R.string.err_session_expired);
                    view.showMessage(msg);
                    break;

                case "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL":
                    msg = view.loadText(R.string.err_account_linked_other_provider);
                    view.showMessage(msg);
                    break;

                case "ERROR_EMAIL_ALREADY_IN_USE":
                    if (email != null) {
                        msg = view.loadText(R.string.already_user);
                        email.setError(msg);
                        email.requestFocus();
                    }
                    break;

                case "ERROR_CREDENTIAL_ALREADY_IN_USE":
                    msg = view.loadText(R.string.err_credential_already_in_use);
                    view.showMessage(msg);
                    break;

                case "ERROR_USER_DISABLED":
                    msg = view.loadText(R.string.disabled_user);
                    view.showMessage(msg);
                    break;

                case "ERROR_USER_TOKEN_EXPIRED":
                    msg = view.loadText(R.string.disabled_token);
                    view.showMessage(msg);
                    break;

                case "ERROR_USER_NOT_FOUND":
                    msg = view.loadText(R.string.no_suitable_account);
                    view.showMessage(msg);
                    break;

                case "ERROR_INVALID_USER_TOKEN":
                    msg = view.loadText(R.string.err_invalid_credentials);
                    view.showMessage(msg);
                    break;

                case "ERROR_OPERATION_NOT_ALLOWED":
                    msg = view.loadText(R.string.err_operation_not_allowed);
                    view.showMessage(msg);
                    break;

                case "ERROR_WEAK_PASSWORD":
                    if (password != null) {
                        msg = view.loadText(R.string.err_weak_password);
                        password.setError(msg);
                        password.requestFocus();
                    }
                    break;

                // Unknown codes, and exceptions that are neither network nor auth errors, give no
                // feedback.
                default:
                    break;
            }
        }
    }

    /**
     * An unknown id matches no case, so both the view and screen stay unchanged.
     */
    public void showScreen(String screenID){
        switch (screenID){
            case "Profile":
                view.showProfile();
                screen = "Profile";
                break;
            case "Login":
                view.showLogin();
                screen = "Login";
                break;
            case "ResetPassword":
                view.showResetPassword();
                screen = "ResetPassword";
                break;
        }
    }

    /**
     * Merges one entry into the set. An equal entry is replaced; failing that, entries with the
     * same non-null ID have their fields overwritten; only when neither matches is the entry
     * added.
     */
    final void upsertWifiInfo(WifiInfo info) {
        // HashSet.add keeps an existing equal element, so that element is removed first to make
        // the new instance the stored one.
        if (wifiInfos.contains(info)) {
            wifiInfos.remove(info);
            wifiInfos.add(info);
        } else {
            boolean updated = false;
            for (WifiInfo item : wifiInfos) {
                // A null ID never matches, so such entries are added as new; every entry that
                // shares the ID is updated, not only the first.
                if (item.ID != null && info.ID != null && item.ID.equals(info.ID)) {
                    item.date = info.date;
                    item.state = info.state;
                    item.SSID = info.SSID;
                    item.password = info.password;
                    item.hidden = info.hidden;
                    item.type = info.type;

                    String comment = info.comment;

                    // A null comment is stored as an empty string.
                    if(comment == null)
                        comment = "";

                    item.comment = comment;
                    updated = true;
                }
            }

            if (!updated) wifiInfos.add(info);
        }
    }

    /**
     * Requires a signed-in user, since user.getUid() is called on it.
     */
    void saveToHistory(WifiInfo info) {
        // push() creates a new unique child key under history/<uid> on the client, without a round
        // trip.
        DatabaseReference historyRef = FirebaseDatabase.getInstance().getReference("history");
        String userId = user.getUid();

        String key = historyRef.child(userId).push().getKey();
        // The key is written into the entry before toMap, so the object carries the key it is
        // saved under.
        info.ID = key;
        Map<String, Object> wifiValues = info.toMap();

        // The write is not awaited, and no completion listener is attached.
        historyRef.child(userId).child(key).setValue(wifiValues);
    }

}
