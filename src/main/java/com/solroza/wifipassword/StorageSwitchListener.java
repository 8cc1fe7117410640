/*
 * Passes only the new state to the main screen's presenter, not the switch itself; it fires for
 * changes made from code as well as by touch.
 */
package com.solroza.wifipassword;

import android.widget.CompoundButton;

/**
 * Storage switch: on asks for the permission, off opens the app's settings page, where a granted
 * permission can be taken back.
 */
class StorageSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    StorageSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        activity.presenter.onStorageToggled(checked);
    }
}
