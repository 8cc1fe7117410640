/*
 * Starts GameActivity from the given activity only on onAdClosed; if the interstitial fails to
 * load or show, nothing here starts the game.
 */
package com.solroza.wifipassword;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.solroza.wifipassword.game.GameActivity;

/**
 * The interstitial is shown on the way into the game, which starts once the ad is closed.
 */
class InterstitialAdListener extends AdListener {
    final AdManager manager;
    final Activity activity;

    InterstitialAdListener(AdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity, GameActivity.class));
    }
}
