/*
 * Forwards the tap to the presenter of the activity given at construction, without the tapped
 * view; the work itself is done in the presenter.
 */
package com.solroza.wifipassword;

import android.view.View;

/**
 * Main settings link in the settings overlay. It asks the presenter to add every saved network to
 * the device.
 */
class AddAllNetworksClickListener implements View.OnClickListener {
    final MainActivity activity;


    AddAllNetworksClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.addAllNetworksToDevice();
    }
}
