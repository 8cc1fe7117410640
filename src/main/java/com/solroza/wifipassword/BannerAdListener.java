/*
 * Reacts only to onAdLoaded: a failed load leaves the banner hidden, and the manager's bannerView
 * must already be set by the time an ad loads.
 */
package com.solroza.wifipassword;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

/**
 * The banner is created hidden and shows only once an ad has loaded into it.
 */
class BannerAdListener extends AdListener {
    final AdManager manager;
    final LinearLayout layout;

    BannerAdListener(AdManager manager, LinearLayout layout) {
        this.manager = manager;
        this.layout = layout;
    }

    @Override
    public void onAdLoaded() {
        manager.bannerView.setVisibility(View.VISIBLE);
    }
}
