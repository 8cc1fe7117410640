/*
 * Robolectric tests that drive MainActivity from launch through rating and feedback mail, the game
 * entry, the banner and interstitial ads, and the ad-free purchase. Three shadows stand in for the
 * ads SDK's interstitial and banner and for the billing library's signature check. Tests set ad
 * and purchase outcomes through the shadows' static fields and a proxy billing service that
 * installStore binds. Helpers imported from MainActivityTest start the activity, navigate the
 * drawer and fetch the newest dialog. Everything that outlives a single test, meaning the
 * AdManager singleton and the shadows' statics, is reset in noAdsYet before each test.
 */
package com.solroza.wifipassword;

import static com.solroza.wifipassword.MainActivityTest.dialog;
import static com.solroza.wifipassword.MainActivityTest.idle;
import static com.solroza.wifipassword.MainActivityTest.navigate;
import static com.solroza.wifipassword.MainActivityTest.network;
import static com.solroza.wifipassword.MainActivityTest.save;
import static com.solroza.wifipassword.MainActivityTest.start;
import static com.solroza.wifipassword.SettingsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.solroza.wifipassword.game.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rating and feedback, the game entry, the ads and the ad-free offer, from the launcher. No ad
 * loads here and no store app is installed: where a test needs an ad, it says so as the ads SDK
 * would (isLoaded, the listener the app registered); where it needs a price, it puts in a store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngagementTest.Interstitial.class, EngagementTest.Banner.class, EngagementTest.StoreSignature.class})
public class EngagementTest {
    // Market link expected for the app's store page. install(STORE) makes it resolvable, and the
    // tests compare started intents' data strings against it.
    private static final String STORE = "market://details?id=com.solroza.wifipassword";
    // Web page for the same listing. highRating… shows it is opened when only this link resolves.
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.solroza.wifipassword";
    // This is the test application, cast to App. Its package manager and preferences are the ones
    // the activity under test sees.
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void noAdsYet() {
        // AdManager is one per process, and here the process outlives a test.
        AdManager.getInstance().bannerView = null;
        AdManager.getInstance().interstitial = null;
        // Shadow statics live in the class, not the instance, so without this reset an
        // interstitial loaded or shown in one test would carry into the next.
        Interstitial.loaded = false;
        Interstitial.shown = false;
        // Cleared so that the lifecycle order asserted in the banner test counts only that test's
        // calls.
        Banner.calls.clear();
    }

    private static void idleSeconds(int seconds) {
        // idleFor advances the main looper's clock and runs every delayed post due within that
        // time. This is how the tests cross the five-second ask delay in steps, for example 3 s
        // and then 4 s and then 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Puts in an app that opens the link. */
    private void install(String link) {
        // Registers a ResolveInfo for exactly the ACTION_VIEW intent on this link, so that
        // resolving it finds an activity. The package and class names simply reuse the link
        // string.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = link;
        info.activityInfo.name = link;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    /** Presses the About overlay's rate button: the rating dialog. */
    private static AlertDialog rateFromAbout(MainActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        // This assumes the About overlay is showing. Its first view whose text contains the rate
        // string is pressed.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.rate),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return dialog();
    }

    /** Gives the rating so many stars and presses OK: the newest dialog. */
    private static Dialog stars(AlertDialog rating, int stars) {
        ((RatingBar) rating.findViewById(R.id.rate_bar)).setRating(stars);
        // The press returns the newest dialog. For 1 to 3 stars that is the feedback dialog. For
        // higher ratings no new dialog appears, so the caller ignores the value.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Types the feedback and sends it: the mail offered to the mail apps. */
    private static Intent send(MainActivity activity, Dialog feedback, String text) {
        ((EditText) feedback.findViewById(R.id.editMessage)).setText(text);
        feedback.findViewById(R.id.sendButton).performClick();
        // The mail is wrapped as EXTRA_INTENT of a chooser. getNextStartedActivity also removes it
        // from the queue, so a later null check sees nothing more started.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The typed text must lead the body, and the device model must appear in it. For example,
        // "Crashes on start" followed by a line that includes Build.MODEL.
        assertTrue(body, body.startsWith(text) && body.contains(Build.MODEL));
        return mail;
    }

    @Test
    public void rateItemOpensTheStoreOrSaysThereIsNone() {
        MainActivity activity = start();
        navigate(activity, R.id.rate_app);
        // With nothing resolving the market link, the app shows detail_error and starts nothing.
        // After install(STORE), the same drawer item starts that link.
        assertEquals(app.getString(R.string.detail_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        install(STORE);
        navigate(activity, R.id.rate_app);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutRatingDialogByStarsAndTheFeedbackMail() {
        MainActivity activity = start();
        navigate(activity, R.id.about);
        AlertDialog rating = rateFromAbout(activity);
        // Pressing OK with zero stars refuses with rating_error and keeps the dialog open.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.rating_error), ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isShowing());
        // 1 to 3 stars: the feedback dialog, which sent empty just closes.
        Dialog feedback = stars(rating, 2);
        assertFalse(rating.isShowing());
        // An empty feedback message closes the dialog without offering any mail.
        feedback.findViewById(R.id.sendButton).performClick();
        assertFalse(feedback.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent mail = send(activity, stars(rateFromAbout(activity), 3), "Crashes on start");
        assertArrayEquals(new String[] {app.getString(R.string.developer_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the feedback title plus " Rating" and the star count, so 3 stars gives
        // the feedback title followed by " Rating3".
        assertEquals(app.getString(R.string.feedback_title) + " Rating3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // 4 or 5: the store.
        stars(rateFromAbout(activity), 5);
        // Without checkActivities, Robolectric records this start even though no store is
        // installed, so the About path is seen to aim at the market link.
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void askToRateFiveSecondsAfterSwitchingTabs() {
        // One active network is saved before launch, because the ask only counts down once
        // networks exist.
        save(network("Home", "secret1", "active"));
        MainActivity activity = start();
        navigate(activity, R.id.history);
        idleSeconds(3);
        // Another switch starts the wait again: one ask.
        navigate(activity, R.id.home);
        // The second switch restarts the five-second wait. 4 s after it nothing shows, and the
        // fifth second shows exactly one dialog, so the earlier 3 s are discarded.
        idleSeconds(4);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        idleSeconds(1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog ask = dialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK with no stars shows rate_not_selected and leaves the ask open.
        assertEquals(app.getString(R.string.rate_not_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        // Two stars: no more asking, and the feedback mail.
        Intent mail = send(activity, stars(ask, 2), "Slow to open");
        assertFalse(ask.isShowing());
        assertFalse(PrefsHelper.getBoolean(app, "AskRate", true));
        // This ask's mail differs from the About dialog's: team_support_mail with
        // feedback_subject, rather than developer_email with feedback_title.
        assertArrayEquals(new String[] {app.getString(R.string.team_support_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.feedback_subject) + " Rating2", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void askWaitsForNetworksAClosedDrawerNoDialogAndNoLater() {
        // No ask without networks, with the drawer open or over a dialog: the add dialog is the
        // only one shown until then.
        MainActivity activity = start();
        navigate(activity, R.id.history);
        // With no networks yet, 6 s on another tab brings no ask.
        idleSeconds(6);
        activity.presenter.addNetwork(network("Home", "secret1", "active"));
        navigate(activity, R.id.home);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is open during the whole wait. Closing it, switching away and back, and then
        // opening the add dialog still gives no ask.
        drawer.openDrawer(GravityCompat.START, false);
        idleSeconds(6);
        drawer.closeDrawer(GravityCompat.START, false);
        navigate(activity, R.id.history);
        navigate(activity, R.id.home);
        activity.findViewById(R.id.fab).performClick();
        idleSeconds(6);
        // Only the add dialog has been shown so far.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog().dismiss();
        navigate(activity, R.id.history);
        // With networks, the drawer closed and no dialog showing, the ask finally appears.
        idleSeconds(6);
        // Later: no more asking.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Pressing Later also turns AskRate off.
        assertFalse(PrefsHelper.getBoolean(app, "AskRate", true));
        navigate(activity, R.id.home);
        idleSeconds(6);
        // getShownDialogs is cumulative. A count of 2 means the add dialog plus the single ask, so
        // nothing new appeared after Later.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void highRatingOpensTheStoreElseTheWebElseSaysSo() {
        MainActivity activity = start();
        // With checkActivities on, starting an unresolvable intent throws
        // ActivityNotFoundException. This makes the app's fallbacks run.
        shadowOf(app).checkActivities(true);
        Dialogs.showRatingDialog(activity);
        stars(dialog(), 5);
        // The ask's rating dialog reports rate_not_installed. The About path reports
        // rating_app_error, so the two entry points word the failure differently.
        assertEquals(app.getString(R.string.rate_not_installed), ShadowToast.getTextOfLatestToast());
        navigate(activity, R.id.about);
        stars(rateFromAbout(activity), 4);
        assertEquals(app.getString(R.string.rating_app_error), ShadowToast.getTextOfLatestToast());
        install(WEB);
        Dialogs.showRatingDialog(activity);
        stars(dialog(), 4);
        assertEquals(WEB, shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the web page leaves AskRate on. Only a start through the market link turns it
        // off.
        assertTrue(PrefsHelper.getBoolean(app, "AskRate", true));
        install(STORE);
        Dialogs.showRatingDialog(activity);
        stars(dialog(), 5);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(PrefsHelper.getBoolean(app, "AskRate", true));
    }

    @Test
    public void gameItemSaysAdAndStartsTheGameAfterTheInterstitial() {
        MainActivity activity = start();
        NavigationView drawer = activity.findViewById(R.id.navigation_drawer);
        activity.invalidateOptionsMenu();
        idle();
        // After the options menu is rebuilt and the looper idles, the game item's title carries
        // the " (Ad)" suffix.
        assertEquals(app.getString(R.string.game) + " (Ad)", drawer.getMenu().findItem(R.id.game).getTitle().toString());
        navigate(activity, R.id.game);
        // With no interstitial loaded, the game starts at once.
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Interstitial.loaded = true;
        navigate(activity, R.id.game);
        assertTrue(Interstitial.shown);
        // A loaded interstitial is shown instead, and the game waits for the ad to close.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AdManager.getInstance().interstitial.getAdListener().onAdClosed();
        // Calls onAdClosed on the listener the app registered, as the SDK would when the ad
        // closes.
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerShowsWhenAnAdLoadsAndFollowsTheActivity() {
        // The intro is switched off so that setup lands on the main screen.
        PrefsHelper.putBoolean(app, "SHOW_APP_INTRO", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        LinearLayout adLayout = activity.findViewById(R.id.adViewLayoutMain);
        AdView banner = (AdView) adLayout.getChildAt(0);
        // No ad: the banner is hidden and takes no room from the list.
        assertEquals(View.GONE, banner.getVisibility());
        // A hidden banner takes no height, so the list's bottom reaches the coordinator's full
        // height.
        assertEquals(0, adLayout.getHeight());
        assertEquals(activity.findViewById(R.id.coordinatorLayout).getHeight(), activity.findViewById(R.id.list).getBottom());
        InterstitialAd interstitial = AdManager.getInstance().interstitial;
        navigate(activity, R.id.about);
        // Moving to About keeps the same interstitial object rather than making a new one.
        assertSame(interstitial, AdManager.getInstance().interstitial);
        banner.getAdListener().onAdLoaded();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        controller.pause().resume().pause().stop().destroy();
        // stop makes no banner call. The banner follows pause, resume, pause and destroy in
        // exactly that order.
        assertEquals(Arrays.asList("pause", "resume", "pause", "destroy"), Banner.calls);
        // The next screen's interstitial leads from that screen into the game.
        MainActivity next = start();
        // The interstitial's listener is rebuilt for the newest activity, so closing the ad starts
        // the game from that screen.
        assertSame(next, ((InterstitialAdListener) AdManager.getInstance().interstitial.getAdListener()).activity);
    }

    @Test
    public void adFreeUserGetsNoAds() {
        PrefsHelper.putBoolean(app, "ad_free", true);
        MainActivity activity = start();
        navigate(activity, R.id.about);
        // For an ad-free user, no banner is added, no interstitial is made, and the game item
        // starts the game directly.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adViewLayoutMain)).getChildCount());
        assertNull(AdManager.getInstance().interstitial);
        navigate(activity, R.id.game);
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** What reached the store's billing service. */
    private final List<String> storeCalls = Collections.synchronizedList(new ArrayList<>());

    /**
     * Puts in a store whose billing service knows the price of "ad_free". One that sells nothing
     * answers every purchase "billing unavailable"; one that sells opens its buy screen.
     */
    private void installStore(boolean sells) {
        // In-process, attachInterface lets the binder hand back this proxy from
        // queryLocalInterface, so billing calls reach the handler directly.
        Binder binder = new Binder();
        IInAppBillingService service = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInAppBillingService.class}, (proxy, method, args) -> {
                    // Each call is recorded as its name plus its argument list, for example
                    // "getBuyIntent[3, com.solroza.wifipassword, ad_free, inapp, …]".
                    // untilTheStoreHad searches for these strings.
                    storeCalls.add(method.getName() + Arrays.toString(args));
                    Bundle answer = new Bundle();
                    switch (method.getName()) {
                        case "asBinder":
                            return binder;
                        case "getSkuDetails":
                            answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(Collections.singletonList(
                                    "{\"productId\":\"ad_free\",\"price\":\"$1.99\",\"title\":\"No ads\"}")));
                            return answer;
                        case "getPurchases":
                            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
                            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
                            return answer;
                        case "getBuyIntent":
                            // A selling store answers 0. A store that sells nothing answers 3,
                            // which the class comment calls billing unavailable.
                            answer.putInt("RESPONSE_CODE", sells ? 0 : 3);
                            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                            return answer;
                        default:
                            // Every method not listed answers 0.
                            return 0;
                    }
                });
        binder.attachInterface(service, IInAppBillingService.class.getName());
        // Binding the store's billing intent in com.android.vending now returns this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), binder);
    }

    /** Lets billing's own thread call the store, and the answer reach the screen. */
    private void untilTheStoreHad(String call) throws InterruptedException {
        // Polls up to 100 times at 20 ms each, about 2 s in all, idling the main looper between
        // polls so posted results run. The last 100 ms and idle let the answer reach the views.
        for (int i = 0; i < 100 && !storeCalls.toString().contains(call); i++) {
            Thread.sleep(20);
            idle();
        }
        Thread.sleep(100);
        idle();
    }

    @Test
    public void supportLineShowsThePriceAndBuyingStaysUnpaid() throws InterruptedException {
        MainActivity activity = start();
        navigate(activity, R.id.settings);
        // With no store, the support line stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.native_layout).getVisibility());

        installStore(false);
        activity = start();
        // The check waits for the subscription-purchases query made after launch before it opens
        // Settings.
        untilTheStoreHad("getPurchases[3, com.solroza.wifipassword, subs");
        navigate(activity, R.id.settings);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_layout).getVisibility());
        TextView support = activity.findViewById(R.id.support_text);
        // The price shown comes from the DETAILS_LIST entry for "ad_free".
        assertEquals("$1.99", support.getText().toString());
        support.performClick();
        untilTheStoreHad("getBuyIntent");
        assertTrue(storeCalls.toString(), storeCalls.toString().contains("getBuyIntent[3, com.solroza.wifipassword, ad_free, inapp"));
        assertFalse(PrefsHelper.getBoolean(app, "ad_free", false));
        // A declined buy leaves ad_free off, and the banner stays as the layout's one child.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adViewLayoutMain)).getChildCount());
    }

    @Test
    public void aPurchaseThatTheStoreCompletesMakesTheUserAdFree() throws InterruptedException {
        installStore(true);
        MainActivity activity = start();
        untilTheStoreHad("getPurchases[3, com.solroza.wifipassword, subs");
        navigate(activity, R.id.settings);
        activity.findViewById(R.id.support_text).performClick();
        untilTheStoreHad("getBuyIntent");
        assertFalse(PrefsHelper.getBoolean(app, "ad_free", false));
        // The store's buy screen answers the request Checkout started it with.
        activity.onActivityResult(0xCAFE, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"ad_free\",\"purchaseTime\":1,\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", StoreSignature.SIGNED));
        // await polls until the purchase, accepted by StoreSignature, has set ad_free.
        await(() -> PrefsHelper.getBoolean(app, "ad_free", false));
        assertTrue(PrefsHelper.getBoolean(app, "ad_free", false));
    }

    /** The store's signature, checked as the store double signs: the developer's key is not here. */
    @Implements(className = "org.solovyev.android.checkout.Security", isInAndroidSdk = false)
    public static class StoreSignature {
        /**
         * Matches the INAPP_DATA_SIGNATURE that the test sends. verifyPurchase ignores the key and
         * the data and checks only this string.
         */
        static final String SIGNED = "signed by the test store";

        @Implementation
        public static boolean verifyPurchase(String publicKey, String data, String signature) {
            return SIGNED.equals(signature);
        }
    }

    /** The ads SDK's interstitial, loaded when a test says so. */
    @Implements(value = InterstitialAd.class, isInAndroidSdk = false)
    public static class Interstitial {
        /**
         * Read by isLoaded. It starts false, so the game item takes the no-ad path unless a test
         * sets it.
         */
        static boolean loaded;
        /**
         * Set by show, so a test can tell the app showed the ad instead of starting the game.
         */
        static boolean shown;

        @Implementation
        public boolean isLoaded() {
            return loaded;
        }

        @Implementation
        public void show() {
            shown = true;
        }
    }

    /** The ads SDK's banner, counting what the app asks of it. */
    @Implements(className = "com.google.android.gms.ads.BaseAdView", isInAndroidSdk = false)
    public static class Banner extends org.robolectric.shadows.ShadowViewGroup {
        /**
         * Records the order of banner lifecycle calls, across every banner made during a test.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        public void pause() {
            calls.add("pause");
        }

        @Implementation
        public void resume() {
            calls.add("resume");
        }

        @Implementation
        public void destroy() {
            calls.add("destroy");
        }
    }
}
