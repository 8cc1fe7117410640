/*
 * Robolectric tests that drive MainActivity the way a user would, through its launcher start,
 * shortcuts, list cards, dialogs, drawer and overlays, and check the title count, the cards shown
 * and what PrefsHelper keeps under "mMainList". Each test seeds storage with save before it calls
 * start, because the activity reads the stored list while it is being set up. start also turns off
 * the intro and runs the main looper, so later lookups see a laid-out list. After each click the
 * tests call idle, so that work the activity posts has run before the next assertion. The card,
 * ssidOf, navigate and dialog helpers only read or poke the views that start produced.
 */
package com.solroza.wifipassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.solroza.wifipassword.models.WifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The main screen, started as the launcher starts it, on networks typed in or saved before.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application these tests run in, cast to the app's own App class so it can be used for
     * strings, prefs and system services.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Builds a test network with fixed security "WPA", not hidden, a date at the epoch and an
     * empty last field; only SSID, password and state vary. The tests show that "active" networks
     * count on the networks tab and "history" networks on the archive tab.
     */
    static WifiInfo network(String ssid, String password, String state) {
        return new WifiInfo(ssid, password, "WPA", false, new Date(0), state, "");
    }

    /**
     * Replaces the whole stored list, so the networks of any earlier save are gone. Collecting
     * them into a HashSet merges duplicates by WifiInfo equality before they are written.
     */
    static void save(WifiInfo... networks) {
        PrefsHelper.saveWifiList(RuntimeEnvironment.getApplication(), new HashSet<>(Arrays.asList(networks)));
    }

    /**
     * Reads back what the activity persisted; the "[]" default makes an untouched store parse to
     * an empty set rather than fail.
     */
    static Set<WifiInfo> saved() {
        return PrefsHelper.parseWifiList(PrefsHelper.getString(RuntimeEnvironment.getApplication(), "mMainList", "[]"));
    }

    /** A later start: the intro was seen. */
    static MainActivity start(Intent intent) {
        // Marks the intro as seen before setup, otherwise the activity would launch HelpActivity
        // first, as the first test shows.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "SHOW_APP_INTRO", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets delayed work from setup, such as loading the list, finish before the caller
        // inspects the views.
        idle();
        return activity;
    }

    static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Advances the paused main looper by 500 ms of fake time, running every task due by then,
     * including delayed posts and short animations.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * Uses the child index, so it only reaches cards that are laid out, in the order they are
     * shown.
     */
    static View card(MainActivity activity, int position) {
        return list(activity).getChildAt(position);
    }

    static String ssidOf(View card) {
        return ((TextView) card.findViewById(R.id.head_line_view)).getText().toString();
    }

    /**
     * Calls the activity's listener directly with the drawer's menu item instead of opening the
     * drawer and clicking, then idles so the tab switch is applied.
     */
    static void navigate(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.navigation_drawer);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(id));
        idle();
    }

    /**
     * Returns the most recently shown dialog, so callers must use it straight after the click that
     * opened it.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void firstStartShowsTheIntroAndLeavingItLoadsTheBannerAndAutoImport() throws InterruptedException {
        // No intro flag has been set yet, so this first start launches HelpActivity for a result
        // instead of showing the list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HelpActivity.class.getName(), intro.getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intro).setup().get();
        help.findViewById(R.id.help_done).performClick();
        // Pressing help_done both closes the intro and stores the flag as false, so later starts
        // skip it.
        assertTrue(help.isFinishing());
        assertFalse(PrefsHelper.getBoolean(app, "SHOW_APP_INTRO", true));
        // Delivering the intro's result is what lets the activity continue with the banner and the
        // auto-import.
        shadowOf(activity).receiveResult(intro, android.app.Activity.RESULT_OK, null);
        idle();
        // The banner is in place, hidden until an ad loads; the auto-import found no root here.
        LinearLayout adLayout = activity.findViewById(R.id.adViewLayoutMain);
        assertEquals(1, adLayout.getChildCount());
        assertEquals(View.GONE, adLayout.getChildAt(0).getVisibility());
        // The auto-import reports from background work, so the test polls until the no_root toast
        // appears instead of asserting right away.
        SettingsTest.await(() -> ShadowToast.showedToast(app.getString(R.string.no_root)));
        assertEquals(app.getString(R.string.no_root), ShadowToast.getTextOfLatestToast());

        // A later start goes straight to the list.
        shadowOf(activity).clearNextStartedActivities();
        // With the flag now false, a fresh start launches nothing, which proves the intro is shown
        // once.
        MainActivity again = start();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** The intents of the launcher's shortcuts, as the app declares them. */
    private List<Intent> shortcuts() throws Exception {
        // Walks the compiled shortcuts XML and turns each intent tag into an Intent with its
        // action and target class. Attributes are read in the android namespace, so a tag that
        // leaves one out yields null for that part.
        List<Intent> intents = new ArrayList<>();
        XmlResourceParser parser = app.getResources().getXml(R.xml.shortcuts);
        String android = "http://schemas.android.com/apk/res/android";
        // Reads events until END_DOCUMENT; only intent start tags matter, and their order in the
        // XML gives the order of the returned list.
        for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlResourceParser.START_TAG && parser.getName().equals("intent")) {
                intents.add(new Intent(parser.getAttributeValue(android, "action")).setClassName(
                        parser.getAttributeValue(android, "targetPackage"), parser.getAttributeValue(android, "targetClass")));
            }
        }
        return intents;
    }

    @Test
    public void shortcutsOpenTheAddDialogOrTheArchive() throws Exception {
        save(network("Home", "secret1", "active"), network("Old", "secret2", "history"));
        List<Intent> shortcuts = shortcuts();
        // The first shortcut opens the add dialog and the second opens the archive.
        assertEquals(2, shortcuts.size());
        MainActivity activity = start(shortcuts.get(0));
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editSSID)).setText("Cafe");
        ((EditText) dialog.findViewById(R.id.editNetworkPassword)).setText("latte22");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The title counts only active networks: Home plus the new Cafe gives " (2)", while
        // storage holds 3 because the archived Old is still there.
        assertEquals(app.getString(R.string.networks) + " (2)", activity.getTitle().toString());
        assertEquals(3, saved().size());
        MainActivity archive = start(shortcuts.get(1));
        // Started through the archive shortcut, the screen lists only the one network in the
        // "history" state.
        assertEquals(app.getString(R.string.archive) + " (1)", archive.getTitle().toString());
        assertEquals("Old", ssidOf(card(archive, 0)));
    }

    @Test
    public void listShowsTheSavedNetworksWithCountAndDetails() {
        save(network("Home", "secret1", "active"), network("Cafe", "latte22", "active"),
                network("Old", "secret2", "history"));
        MainActivity activity = start();
        // Three networks are stored but only two are active, so the title reads " (2)" and two
        // cards are laid out.
        assertEquals(app.getString(R.string.networks) + " (2)", activity.getTitle().toString());
        assertEquals(2, list(activity).getChildCount());
        // help_container is the empty-list view; it stays hidden while any card is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.help_container).getVisibility());
        View card = card(activity, 0);
        // date_time_view holds the password, and the first card here is Cafe, so it shows
        // "latte22".
        assertEquals("latte22", ((TextView) card.findViewById(R.id.date_time_view)).getText().toString());
        View details = card.findViewById(R.id.onlineUpdateBox);
        assertEquals(View.GONE, details.getVisibility());
        // Each click on the head toggles the details box, starting from GONE.
        card.findViewById(R.id.online_update_box_head).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        card.findViewById(R.id.online_update_box_head).performClick();
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        MainActivity activity = start();
        // With nothing stored the empty view shows and the count reads " (0)".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help_container).getVisibility());
        assertEquals(app.getString(R.string.networks) + " (0)", activity.getTitle().toString());
    }

    @Test
    public void addANetworkWithSaveEnabledOnlyWhenSsidAndPasswordAreTyped() {
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = dialog();
        View save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        EditText password = dialog.findViewById(R.id.editNetworkPassword);
        // A password alone leaves Save disabled; the button's state is checked again on each text
        // change.
        password.setText("secret1");
        assertFalse(save.isEnabled());
        ((EditText) dialog.findViewById(R.id.editSSID)).setText("Home");
        // Setting the password again after the SSID makes the check run with both fields filled,
        // which enables Save.
        password.setText("secret12");
        assertTrue(save.isEnabled());
        save.performClick();
        idle();
        assertEquals(app.getString(R.string.networks) + " (1)", activity.getTitle().toString());
        assertEquals("Home", ssidOf(card(activity, 0)));
        assertTrue(saved().contains(new WifiInfo("Home", "secret12", "WEP", false, null, null, null)));
    }

    @Test
    public void addingANetworkThatIsThereAlreadyKeepsOne() {
        save(network("Home", "secret1", "active"));
        MainActivity activity = start();
        // Adding a network equal to one already stored must not add a second copy, either in
        // storage or in the adapter.
        activity.presenter.addNetwork(network("Home", "secret1", "active"));
        assertEquals(1, saved().size());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void editANetwork() {
        save(network("Home", "secret1", "active"));
        MainActivity activity = start();
        View card = card(activity, 0);
        card.findViewById(R.id.online_update_box_head).performClick();
        // qrCodeButton sits inside the details box, so the head is expanded first; it opens the
        // edit dialog filled in with the stored password.
        card.findViewById(R.id.qrCodeButton).performClick();
        AlertDialog dialog = dialog();
        EditText password = dialog.findViewById(R.id.editNetworkPassword);
        assertEquals("secret1", password.getText().toString());
        password.setText("changed9");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The card and the stored entry both show the new password after Save.
        assertEquals("changed9", ((TextView) card(activity, 0).findViewById(R.id.date_time_view)).getText().toString());
        assertEquals("changed9", saved().iterator().next().password);
    }

    @Test
    public void archiveWithUndoAndTheArchiveTab() {
        save(network("Home", "secret1", "active"), network("Cafe", "latte22", "active"));
        MainActivity activity = start();
        // Tapping an active card's indicator archives it, which drops the title count from 2 to 1
        // and shows a Snackbar.
        card(activity, 1).findViewById(R.id.network_indicator_holder).performClick();
        idle();
        assertEquals(app.getString(R.string.networks) + " (1)", activity.getTitle().toString());
        // The Snackbar's action puts it back.
        Snackbar.SnackbarLayout bar = findSnackbar(activity.findViewById(R.id.coordinatorLayout));
        // The Snackbar's action puts the network back, so the count returns to 2.
        bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(app.getString(R.string.networks) + " (2)", activity.getTitle().toString());

        // After the undo, card 0 is Cafe; archiving it changes its stored state to "history" and
        // moves it to the archive tab.
        card(activity, 0).findViewById(R.id.network_indicator_holder).performClick();
        navigate(activity, R.id.history);
        assertEquals(app.getString(R.string.archive) + " (1)", activity.getTitle().toString());
        assertEquals("Cafe", ssidOf(card(activity, 0)));
        assertEquals("history", saved().stream().filter(n -> n.SSID.equals("Cafe")).findFirst().get().state);
        navigate(activity, R.id.home);
        assertEquals(app.getString(R.string.networks) + " (1)", activity.getTitle().toString());
        // An archived network's indicator makes it active again.
        navigate(activity, R.id.history);
        // On the archive tab the same indicator makes the network active again, leaving 0 archived
        // and 2 active.
        card(activity, 0).findViewById(R.id.network_indicator_holder).performClick();
        idle();
        assertEquals(app.getString(R.string.archive) + " (0)", activity.getTitle().toString());
        navigate(activity, R.id.home);
        assertEquals(app.getString(R.string.networks) + " (2)", activity.getTitle().toString());
    }

    /**
     * Searches the view tree depth-first and returns the first Snackbar layout found, or null if
     * none is attached.
     */
    static Snackbar.SnackbarLayout findSnackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            return (Snackbar.SnackbarLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Snackbar.SnackbarLayout found = findSnackbar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deleteBySwipingTheCardToItsDeleteButton() {
        save(network("Home", "secret1", "active"));
        MainActivity activity = start();
        View card = card(activity, 0);
        // The swipe uncovers the card's hidden delete button; clicking it removes the only
        // network, so the empty view comes back.
        swipeLeft(card);
        View delete = card.findViewById(R.id.right_delete_click_view);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertTrue(saved().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help_container).getVisibility());
    }

    static void swipeLeft(View view) {
        // Fakes a horizontal drag along the card's middle. It starts 10 px from the right edge and
        // moves 25 px left every 10 ms for 10 steps, 250 px in all, then lifts at 200 ms. On a
        // 1080 px card x goes from 1070 to 820.
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float x = view.getWidth() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x - 250, y, 0));
        // Idles a full second so the swipe's settle animation finishes and the delete button is in
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void searchBySsid() {
        save(network("Home", "secret1", "active"), network("Cafe", "latte22", "active"));
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Passing false for submit filters as the text changes; "caf" matching "Cafe" shows that
        // the match ignores case.
        search.setQuery("caf", false);
        idle();
        assertEquals(1, list(activity).getChildCount());
        assertEquals("Cafe", ssidOf(card(activity, 0)));
    }

    /** The list of the newest window: an open popup menu. */
    private static ListView popupList() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return find(windows.get(windows.size() - 1), ListView.class);
    }

    /**
     * Generic depth-first search for the first view of the given type, starting at the view
     * itself; returns null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the card's popup menu and idles so its window is shown before its list is read.
     */
    private static void chooseInCardMenu(View card, int position) {
        card.findViewById(R.id.onlineUpdate).performClick();
        idle();
        ListView items = popupList();
        // Passes the position as the id as well; the item's view must already be laid out, or
        // getChildAt returns null.
        items.performItemClick(items.getChildAt(position), position, position);
    }

    @Test
    public void cardMenuSharesTheNetworkAndOpensItsQrCode() {
        save(network("Home", "secret1", "active"));
        MainActivity activity = start();
        View card = card(activity, 0);
        card.findViewById(R.id.online_update_box_head).performClick();
        chooseInCardMenu(card, 0);
        // The share item starts a chooser, and the real share intent travels in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("SSID : Home\nPassword : secret1", share.getStringExtra(Intent.EXTRA_TEXT));
        chooseInCardMenu(card, 1);
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), qr.getComponent().getClassName());
        // The QR item opens QRActivity with a WIFI: string that holds the network's security type,
        // SSID, password and hidden flag.
        assertEquals("WIFI:T:WPA;S:Home;P:secret1;H:false;", qr.getStringExtra("qr_text"));
    }

    @Test
    public void connectFromTheCardConfiguresTheNetwork() throws InterruptedException {
        save(network("Home", "secret1", "active"));
        MainActivity activity = start();
        View card = card(activity, 0);
        card.findViewById(R.id.online_update_box_head).performClick();
        // ignoreUpdate is the connect button in the details box; it shows a toast at once and
        // configures the network in background work.
        card.findViewById(R.id.ignoreUpdate).performClick();
        assertEquals(app.getString(R.string.connecting), ShadowToast.getTextOfLatestToast());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Polls up to 100 times, 20 ms apart (about two seconds), idling the looper each time,
        // until the configured network appears.
        for (int i = 0; i < 100 && wifi.getConfiguredNetworks().isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        // WifiManager keeps SSIDs in quotes, so "Home" is stored as "\"Home\"".
        assertEquals("\"Home\"", wifi.getConfiguredNetworks().get(0).SSID);
    }

    @Test
    public void aboutOverlayAndItsButtons() {
        MainActivity activity = start();
        navigate(activity, R.id.about);
        assertEquals(app.getString(R.string.about), activity.getTitle().toString());
        TextView version = activity.findViewById(R.id.version);
        assertEquals("Version 2.7.6", version.getText().toString());
        // The click handlers are called with a null view; the test depends on them not reading it.
        activity.onShareButtonClick(null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.link)));
        activity.onRateButtonClick(null);
        assertNotNull(dialog().findViewById(R.id.rate_bar));
        dialog().dismiss();
        // Back leaves the overlay for the list.
        activity.onBackPressed();
        assertNull(activity.findViewById(R.id.version));
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchasesOverlayLinksExportAndImport() {
        // Granting the storage permission lets the export write its file instead of stopping to
        // ask for permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save(network("Home", "secret1", "active"));
        MainActivity activity = start();
        navigate(activity, R.id.purchases);
        assertEquals(app.getString(R.string.purchases), activity.getTitle().toString());
        activity.findViewById(R.id.tutorial_second_phase_clickable).performClick();
        // The export reports the file it wrote in a toast ending with its name.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("wp_export.csv"));
        activity.findViewById(R.id.tutorial_third_phase).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Import starts a file picker for a result, under a fixed request code.
        assertEquals(8002, picker.requestCode);
        assertTrue(picker.intent.getComponent().getClassName().endsWith("FilePickerActivity"));
    }

    @Test
    public void helpAndTheLinksOfTheDrawer() {
        MainActivity activity = start();
        navigate(activity, R.id.help);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No browser here: the link says so.
        navigate(activity, R.id.shop_button);
        assertEquals(app.getString(R.string.no_browser), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With one, the link opens.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a fake browser for exactly this address, so resolving the VIEW intent succeeds
        // and the link opens.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(app.getString(R.string.telegram_address))), browser);
        activity.onTelegramClick(null);
        assertEquals(app.getString(R.string.telegram_address), shadowOf(activity).getNextStartedActivity().getDataString());
        navigate(activity, R.id.other_apps);
        // The other-apps entry opens the developer page address from resources.
        assertEquals(app.getString(R.string.developer_page_market), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Draws the window frame by frame, as the screen does, so that animations run by drawing settle. */
    private static void drawFrames(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // The canvas is backed by a bitmap the size of the decor view, so a full draw of the
        // window can run.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 frames of 20 ms each cover 600 ms of fake time, drawing after every step for
        // animations that advance on draw.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    @Test
    public void backClosesTheDrawerThenLeaves() {
        MainActivity activity = start();
        androidx.drawerlayout.widget.DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so that the first back press finds it already
        // open.
        drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        activity.onBackPressed();
        // Closing the drawer animates, so frames are drawn until it has settled before its state
        // is checked.
        drawFrames(activity);
        assertFalse(drawer.isDrawerOpen(androidx.core.view.GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer closed, a second back leaves the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theListSurvivesARestart() {
        MainActivity activity = start();
        // A network added through the presenter is persisted, so the new activity built afterwards
        // lists it.
        activity.presenter.addNetwork(network("Home", "secret1", "active"));
        activity.finish();
        MainActivity again = start();
        assertEquals("Home", ssidOf(card(again, 0)));
    }
}
