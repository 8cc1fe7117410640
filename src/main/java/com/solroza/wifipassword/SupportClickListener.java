/*
 * Forwards the tapped view to the main screen's presenter, which starts the ad-free purchase from
 * it.
 */
package com.solroza.wifipassword;

import android.view.View;

/**
 * The ad-free offer in the settings overlay: a tap starts the purchase.
 */
class SupportClickListener implements View.OnClickListener {
    final MainActivity activity;

    SupportClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onBuyAdFree(view);
    }
}
