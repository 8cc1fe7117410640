package com.solroza.wifipassword;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Single process-wide instance created at class load, so every getInstance caller shares one
 * banner, one interstitial and one pending password.
 */
public class AdManager {

    private static AdManager instance = new AdManager();
    /**
     * Overwritten on every showInterstitial call, even when no interstitial is shown, so it always
     * holds the last password passed in.
     */
    String pendingPassword;
    AdView bannerView;
    InterstitialAd interstitial;
    // advertisement test device ids
    private String testDeviceId1 = "A7F682BFA9DD58891AF2654B13BDEAD2";
    private String testDeviceId2 = "63917BB3C8F9CEDC732E016D0D4B4FCD";
    private String testDeviceId3 = "E895733A672B7716144911E109C04E75";
    private String testDeviceId4 = "21AB674EAABF5B31E72FE9AE04816ABD";
    private String testDeviceId5 = "12C4EB29220AD56C31F653CB386CB8E0";

    private AdManager() {

    }

    /**
     * Does nothing until createBanner has run; the same null guard applies to resume, hide and
     * load.
     */
    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Called as the screen is destroyed: the banner is destroyed, and the interstitial, which
     * holds that screen, dropped, so the next screen loads its own.
     */
    public void destroyAds() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        interstitial = null;
    }

    /**
     * The banner is added hidden (GONE); making it visible is left to other code, and hideBanner
     * returns it to GONE.
     */
    public void createBanner(Context context, LinearLayout layout) {
        bannerView = new AdView(context);
        bannerView.setVisibility(View.GONE);
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdUnitId(UiUtils.BANNER_AD_UNIT_ID);
        bannerView.setAdListener(new BannerAdListener(this, layout));
        LinearLayout.LayoutParams firstAdParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstAdParams.gravity = Gravity.CENTER;
        layout.addView(bannerView, firstAdParams);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(testDeviceId4);
        builder.addTestDevice(testDeviceId1);
        builder.addTestDevice(testDeviceId3);
        builder.addTestDevice(testDeviceId2);
        builder.addTestDevice(testDeviceId5);
        AdRequest adRequest = builder.build();
        bannerView.loadAd(adRequest);
    }

    /**
     * Only the first call, while the field is null, builds and requests an interstitial; later
     * calls do nothing until destroyAds drops it, so the Activity passed first is the one kept.
     */
    public void loadInterstitial(Activity context) {
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(UiUtils.INTERSTITIAL_AD_UNIT_ID);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(testDeviceId1);
            builder.addTestDevice(testDeviceId2);
            builder.addTestDevice(testDeviceId3);
            builder.addTestDevice(testDeviceId4);
            builder.addTestDevice(testDeviceId5);
            AdRequest adRequest = builder.build();
            interstitial.setAdListener(new InterstitialAdListener(this, context));

            interstitial.loadAd(adRequest);
        }
    }

    /**
     * Stores the password before checking, then returns true only when the interstitial exists and
     * interstitial.isLoaded() is true.
     */
    public boolean showInterstitial(String password) {
        pendingPassword = password;
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            return true;
        }
        return false;
    }
}
