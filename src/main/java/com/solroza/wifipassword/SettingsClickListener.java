package com.solroza.wifipassword;

import android.view.View;

/**
 * Main settings link in the settings overlay. It asks the presenter to load the Wi-Fi networks.
 */
class SettingsClickListener implements View.OnClickListener {
    final MainActivity activity;


    SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.addAllNetworksToDevice();
    }
}
