/*
 * Main screen that serves as the view for MainPresenter. It builds the Wi-Fi list and hands row
 * actions, navigation items, the floating button and back presses to the presenter, which calls
 * back through the show, hide and launch methods here. The about, tutorial and settings screens
 * are overlays inflated into the coordinator layout after hideViews has hidden the list, search
 * box and button. The presenter is created in onCreate, attached again on start, resume, activity
 * results and permission results, and detached in onStop. initViews finds the views from
 * activity_main, while searchView exists only once the options menu is built.
 */
package com.solroza.wifipassword;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseUser;
import com.solroza.wifipassword.auth.MainPresenter;
import com.solroza.wifipassword.models.WifiInfo;
import com.solroza.wifipassword.view.WifiListView;

import java.util.List;
import java.util.Locale;

/**
 * Implementing both WifiListView and the adapter callback lets the presenter drive the screen
 * through this one object, while row actions such as share, archive, delete and connect come back
 * here and are forwarded to the presenter.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        WifiListAdapter.dbCallBack, WifiListView {

    private NavigationView navigationView;
    private SearchView searchView;
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private ScrollView contentScrollView;
    private ScrollView overlayScrollView;
    private TextView accountText;
    private Switch autoImportSwitch;
    private CoordinatorLayout coordinatorLayout;
    /**
     * One instance is kept for the activity's life: showSettingsOverlay attaches it to each newly
     * inflated account switch, and bindUser detaches and reattaches this same object around its
     * programmatic setChecked.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new AccountSwitchListener(this);
    private Switch accountSwitch;

    /**
     * Null until setupList runs; showNetworkList, setWifiList, removeWifi and filter all call into
     * it.
     */
    WifiListAdapter adapter;
    /**
     * Package-visible so helper listeners that receive this activity, such as
     * AccountClickListener, call the presenter directly through activity.presenter.
     */
    MainPresenter presenter;

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void showNetworkList() {
        recyclerView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        // Rebinds every row rather than particular positions.
        adapter.notifyDataSetChanged();
        fab.show();
    }

    /**
     * Each call inflates and adds a new overlay, but overlayScrollView only points at the newest
     * one. removeOverlay should run before another overlay is shown, or the older one stays
     * attached.
     */
    @Override
    public void showAboutOverlay() {

        // Hides the list, help container, search box and button first, so the overlay is the only
        // content left.
        hideViews();
        // Fills the coordinator in both directions; the behavior set next places the overlay
        // beneath the app bar, as for any scrolling sibling of AppBarLayout.
        CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);
        p.setBehavior(new AppBarLayout.ScrollingViewBehavior());

        // Inflated with no parent, so the root's layout attributes from XML are dropped; the
        // params built above are applied before it is added.
        overlayScrollView = (ScrollView) getLayoutInflater().inflate(R.layout.reset_view, null);
        TextView version = overlayScrollView.findViewById(R.id.version);
        version.setText(String.format(getString(R.string.version_string), "2.7.6"));

        // The interstitial is loaded unless the "ad_free" preference is true; when the preference
        // was never written, the default false means it loads.
        if (!PrefsHelper.getBoolean(this, "ad_free", false)) {
            AdManager.getInstance().loadInterstitial(this);
        }

        // getDisplayLanguage names the default language in that language, so the VK and Telegram
        // rows appear only when it is exactly "русский".
        if(Locale.getDefault().getDisplayLanguage().equals("русский")) {
            LinearLayout vkLayout = overlayScrollView.findViewById(R.id.vk_layout);
            LinearLayout tgLayout = overlayScrollView.findViewById(R.id.telegram_layout);
            vkLayout.setVisibility(View.VISIBLE);
            tgLayout.setVisibility(View.VISIBLE);
        }

        overlayScrollView.setLayoutParams(p);
        // Added last, after every child view is bound, so it is drawn above the hidden list.
        coordinatorLayout.addView(overlayScrollView);

    }

    /**
     * Removes the overlay added by showAboutOverlay, showTutorialOverlay or showSettingsOverlay.
     * The field keeps its reference afterwards, and removeView does nothing for a view that is no
     * longer a child.
     */
    @Override
    public void removeOverlay() {
        // Null before any overlay has been shown.
        if (overlayScrollView != null) {
            coordinatorLayout.removeView(overlayScrollView);
        }
    }

    @Override
    public void showTutorialOverlay() {
        hideViews();
        CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);
        p.setBehavior(new AppBarLayout.ScrollingViewBehavior());

        // Same full-size, app-bar-aware placement as the about overlay, but with the tutorial
        // layout.
        overlayScrollView = (ScrollView) getLayoutInflater().inflate(R.layout.reset_tutorial, null);

        final ImageView firstImageView = overlayScrollView.findViewById(R.id.tutorial_img_1);
        final ImageView secondImageView = overlayScrollView.findViewById(R.id.tutorial_img_2);
        final TextView mainClickableTextView = overlayScrollView.findViewById(R.id.tutorial_third_phase);
        final TextView secondClickableTextView = overlayScrollView.findViewById(R.id.tutorial_second_phase_clickable);

        // Before Lollipop the platform cannot inflate vector drawables, so VectorDrawableCompat
        // builds them; newer systems load them through ContextCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            firstImageView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.calc3, getApplicationContext().getTheme()));
            secondImageView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.admin3, getApplicationContext().getTheme()));
        } else {
            firstImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.calc3));
            secondImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.admin3));
        }

        // Each clickable text gets a listener holding this activity, not the overlay view.
        mainClickableTextView.setOnClickListener(new TutorialThirdPhaseClickListener(this));
        secondClickableTextView.setOnClickListener(new TutorialSecondPhaseClickListener(this));

        overlayScrollView.setLayoutParams(p);
        if (overlayScrollView != null) {
            coordinatorLayout.addView(overlayScrollView);
        }
    }

    @Override
    public void setupList() {
        // Needs initViews to have run, since contentScrollView and recyclerView come from it.
        adapter = new WifiListAdapter(this, this, contentScrollView);
        // A grid with a span count of 1 lays rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        // Item additions and removals reported by the adapter animate for 500 ms each instead of
        // the default duration.
        animator.setAddDuration(500L);
        animator.setRemoveDuration(500L);
        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showSettingsOverlay() {
        hideViews();
        CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);
        p.setBehavior(new AppBarLayout.ScrollingViewBehavior());

        // accountSwitch, autoImportSwitch and accountText are kept in fields from this inflated
        // overlay so later calls such as bindUser can reach them.
        overlayScrollView = (ScrollView) getLayoutInflater().inflate(R.layout.advanced_settings_layout, null);
        accountSwitch = overlayScrollView.findViewById(R.id.account_switch);
        autoImportSwitch = overlayScrollView.findViewById(R.id.auto_import_switch);
        accountText = overlayScrollView.findViewById(R.id.account_text);

        final TextView mainClickableTextView = overlayScrollView.findViewById(R.id.main_settings_clickable);
        Switch passcodeSwitch = overlayScrollView.findViewById(R.id.passcode_switch);
        Switch fingerprintSwitch = overlayScrollView.findViewById(R.id.fingerprint_switch);
        TextView fingerprintCustomize = overlayScrollView.findViewById(R.id.fingerprint_customize);

        Switch storageSwitch = overlayScrollView.findViewById(R.id.storage_switch);

        TextView storageTitle = overlayScrollView.findViewById(R.id.storage_permission);

        TextView mainRefreshTextView = overlayScrollView.findViewById(R.id.main_refresh);
        TextView supportText = overlayScrollView.findViewById(R.id.support_text);
        LinearLayout nativeAdLayout = overlayScrollView.findViewById(R.id.native_layout);
        LinearLayout bannerLayout = overlayScrollView.findViewById(R.id.banner_layout);

        // These three click listeners receive this activity, not the overlay.
        mainClickableTextView.setOnClickListener(new AddAllNetworksClickListener(this));
        supportText.setOnClickListener(new SupportClickListener(this));
        mainRefreshTextView.setOnClickListener(new ImportFileClickListener(this));

        // PASSCODE SWITCH
        passcodeSwitch.setChecked(PrefsHelper.getBoolean(this, "mPasswordIsInstalled", false));

        // The fingerprint switch and its customize entry are shown only when the presenter reports
        // an installed password, and hidden with GONE so they take no space.
        boolean passwordInstalled = presenter.isPasswordInstalled();
        fingerprintSwitch.setVisibility(passwordInstalled ? View.VISIBLE : View.GONE);
        fingerprintSwitch.setChecked(PrefsHelper.getBoolean(this, "mUseFingerPrint", false));
        fingerprintCustomize.setVisibility(passwordInstalled ? View.VISIBLE : View.GONE);

        // Passcode, fingerprint, storage and auto-import switches get their checked state before
        // their listeners are attached, so restoring them does not fire a listener.
        passcodeSwitch.setOnCheckedChangeListener(new PasscodeSwitchListener(this, fingerprintCustomize, fingerprintSwitch));

        // Reflects whether READ_EXTERNAL_STORAGE is currently granted, not a stored preference.
        storageSwitch.setChecked(UiUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));
        storageSwitch.setOnCheckedChangeListener(new StorageSwitchListener(this));

        // Auto-import counts as on when the "AUTO_IMPORT" preference was never written.
        autoImportSwitch.setChecked(PrefsHelper.getBoolean(this, "AUTO_IMPORT", true));
        autoImportSwitch.setOnCheckedChangeListener(new AutoImportToggleListener(this));

        //ACCOUNT SWITCH

        accountSwitch.setOnCheckedChangeListener(checkChangeListener);

        fingerprintSwitch.setOnCheckedChangeListener(new FingerprintSwitchListener(this));
        fingerprintCustomize.setOnClickListener(new ChangePasscodeClickListener(this));

        // Runs only after accountSwitch and accountText are looked up above, which bindUser needs.
        presenter.onAuthChanged();
        presenter.hideBannerOnConnectionFailure(bannerLayout);
        presenter.hideFingerprintOption(storageSwitch, storageTitle);
        presenter.bindAdBanner(supportText, nativeAdLayout);

        // Params are set and the overlay added only after all binding, as in the other overlays.
        overlayScrollView.setLayoutParams(p);
        coordinatorLayout.addView(overlayScrollView);

    }

    /**
     * contentScrollView is hidden here, but showNetworkList does not show it again.
     */
    private void hideViews() {
        recyclerView.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        fab.hide();
    }

    public void hideFab() {
        fab.hide();
    }

    public void showFab() {
        fab.show();
    }

    @Override
    public void setTitleText(String text) {
        setTitle(text);
    }

    @Override
    public void setWifiList(List<WifiInfo> infoList) {
        // Clearing before adding replaces the shown list instead of appending to it.
        adapter.clearAll();
        adapter.addItems(infoList);
    }

    @Override
    public View findHeaderView(int id) {
        // Looks only in the first header of the navigation drawer.
        return navigationView.getHeaderView(0).findViewById(id);
    }

    @Override
    public void onShare(WifiInfo item) {
        presenter.shareNetwork(item);
    }

    @Override
    public void onArchive(WifiInfo item) {
        presenter.moveToHistory(item);
    }

    @Override
    public String getStringRes(int id) {
        return getString(id);
    }

    @Override
    public void removeWifi(WifiInfo item) {
        adapter.removeItem(item);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isDrawerOpen() {
        // False when the layout has no drawer, instead of failing on a null drawerLayout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void setFabVisible(boolean visible) {
        if (visible) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void filter(String query) {
        adapter.filter(query);
    }

    @Override
    public void onConnect(WifiInfo item) {
        presenter.addNetwork(item);
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void collapseSearch() {
        searchView.onActionViewCollapsed();
    }

    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void launchIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public PackageManager obtainPackageManager() {
        return getPackageManager();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onDelete(WifiInfo item) {
        presenter.removeNetwork(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reattached before forwarding, since onStop detaches the view and a result can arrive as
        // the activity comes back.
        presenter.attachView(this);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is only closed; otherwise the presenter may consume the press, and only
        // when handleBack returns false does ExitHandler run before the default back handling.
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                if (!presenter.handleBack()) {
                    new ExitHandler(this).onExit();
                    super.onBackPressed();
                }
            }
        } else {
            // Without a drawer in the layout, handleBack is not consulted and back always goes to
            // ExitHandler and the default handling.
            new ExitHandler(this).onExit();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Marks the tapped item checked before dispatching, whichever branch runs.
        item.setChecked(true);

        switch (item.getItemId()) {
            case R.id.home:
                presenter.showNetworks();
                break;

            case R.id.history:
                presenter.showHistory();
                break;

            case R.id.settings:
                presenter.showSettings();
                break;

            case R.id.help:
                presenter.openHelp();
                break;

            case R.id.rate_app:
                presenter.rateApp();
                break;

        case R.id.shop_button:
                presenter.openLink(R.string.shop_address);
                break;
            case R.id.other_apps:
                presenter.showOtherApps();
                break;
            case R.id.game:
                presenter.openGame();
                break;
            case R.id.about:
                presenter.showAbout();
                break;
            case R.id.purchases:
                presenter.showPurchases();
                break;
            // Ids not listed are only checked and close the drawer.
            default:
                break;
        }

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // Returning true keeps the item displayed as selected.
        return true;
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSnackbar(String message) {
        // Snackbar searches upward from recyclerView for a CoordinatorLayout to show in.
        Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Only the floating button is wired to this listener in onCreate; other ids are ignored.
        if (v.getId() == R.id.fab) {
            presenter.showAddNetworkDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The splash theme is set before super.onCreate so it applies to the window from the
        // start.
        setTheme(R.style.SplashScreen);
        super.onCreate(savedInstanceState);

        // The presenter exists and is attached before setContentView, so checkPassCode runs before
        // any view is looked up.
        presenter = new MainPresenter();
        presenter.attachView(this);
        // Only on a fresh launch; a recreation with saved state skips the passcode check.
        if (savedInstanceState == null) {
            presenter.checkPassCode();
        }

        setContentView(R.layout.activity_main);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must follow setContentView; the drawer toggle, navigation listener and fab listener
        // below use the views it finds.
        initViews();

        if (drawerLayout != null) {
            // The toggle ties the toolbar's drawer icon to the drawer; syncState sets the icon to
            // match the drawer's current state.
            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();
        }

        navigationView.setNavigationItemSelectedListener(this);

        TextView version = navigationView.getHeaderView(0).findViewById(R.id.version_text);
        version.setText(String.format("%s %s", getString(R.string.app_name), "2.7.6"));

        fab.setOnClickListener(this);

        // Screen setup runs before preferences, billing and sign-in; then the launching intent is
        // checked for a picked file and for archive or add-network actions, and checkIntro comes
        // last.
        presenter.reloadScreen();
        presenter.loadPreferences();
        presenter.setupBilling();
        // getData is null when the activity was not started with a data URI, and that null is
        // passed on as is.
        presenter.onFilePicked(getIntent().getData());

        presenter.initGoogleSignIn();

        presenter.handleArchiveAction(getIntent().getAction());
        presenter.handleAddNetworkAction(getIntent().getAction());
        presenter.checkIntro();

    }

    /**
     * searchView exists only once the options menu is inflated. hideViews, showNetworkList,
     * filter-related calls and collapseSearch depend on that.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.filter));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnCloseListener(new SearchCloseListener(this));
        searchView.setOnSearchClickListener(new SearchClickListener(this));
        return true;
    }

    @Override
    public void onDestroy() {
        // Billing set up in onCreate is released here, before super.onDestroy.
        presenter.disposeBilling();
        super.onDestroy();
    }

    private void initViews() {
        // drawer_layout may be absent from the layout, which is why every use of drawerLayout
        // checks for null.
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView =  findViewById(R.id.navigation_drawer);
        recyclerView = findViewById(R.id.list);
        fab = findViewById(R.id.fab);
        contentScrollView = findViewById(R.id.help_container);
    }

    /*BUTTON HANDLERS*/

    public void onShareButtonClick(View v) {
        presenter.shareApp();
    }

    public void onRateButtonClick(View view) {
        presenter.showRateDialog();
    }

    public void onVKClick(View view) {
        presenter.openLink(R.string.vk_address);
    }

    public void onTelegramClick(View view) {
        presenter.openLink(R.string.telegram_address);
    }

    @Override
    public void onPause() {
        presenter.onPaused();
        super.onPause();
    }

    /**
     * getItem(9) needs at least ten items in the navigation menu. Example: "Games" becomes "Games
     * (Ad)", and the yellow span runs from the first "(" to the end, indices 6 to 10. The title is
     * built from the item's own string, so a second call does not add a second "(Ad)".
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem item = navigationView.getMenu().getItem(9);
        final SpannableString ss = new SpannableString(getString(R.string.game) + " (Ad)");
        ss.setSpan(new ForegroundColorSpan(Color.YELLOW), ss.toString().indexOf("("), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(ss);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Attached again before forwarding, for the same reason as in onActivityResult.
        presenter.attachView(this);
        presenter.onPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onHelpTranslateButtonClick(View view) {
        presenter.openLink(R.string.translation_site_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachView(this);
        presenter.onResumed();
        // Closed without animation so the screen returns with the drawer already shut.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching before onStarted gives the presenter its view for that call.
        presenter.attachView(this);
        presenter.onStarted();
    }

    /**
     * onStopped and detachView come before super.onStop. onStart, onResume, onActivityResult and
     * onRequestPermissionsResult attach again.
     */
    @Override
    protected void onStop() {
        presenter.onStopped();
        presenter.detachView();
        super.onStop();
    }

    /**
     * Needs showSettingsOverlay to have run, since accountSwitch and accountText come from that
     * overlay. The listener is removed around setChecked so the programmatic change does not reach
     * AccountSwitchListener.
     */
    @Override
    public void bindUser(FirebaseUser user) {
        if (user != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountSwitch.getLayoutParams();
            // Signed in: the switch keeps only a 2 dp bottom margin so the account text sits right
            // under it.
            params.setMargins(UiUtils.dpToPx(16), UiUtils.dpToPx(16), UiUtils.dpToPx(16), UiUtils.dpToPx(2));
            accountSwitch.setLayoutParams(params);
            accountText.setVisibility(View.VISIBLE);
            accountText.setOnClickListener(new AccountClickListener(this));
            // The signed_in string is formatted with the user's email.
            accountText.setText(getString(R.string.signed_in, user.getEmail()));
            accountText.setTextColor(UiUtils.getColorCompat(this, R.color.green));
            accountSwitch.setOnCheckedChangeListener(null);
            accountSwitch.setChecked(true);
            accountSwitch.setOnCheckedChangeListener(checkChangeListener);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountSwitch.getLayoutParams();
            // Signed out: the full 16 dp bottom margin returns, since the account text is gone.
            params.setMargins(UiUtils.dpToPx(16), UiUtils.dpToPx(16), UiUtils.dpToPx(16), UiUtils.dpToPx(16));
            accountSwitch.setLayoutParams(params);
            accountText.setVisibility(View.GONE);
            accountSwitch.setOnCheckedChangeListener(null);
            accountSwitch.setChecked(false);
            accountSwitch.setOnCheckedChangeListener(checkChangeListener);
        }
    }
}
