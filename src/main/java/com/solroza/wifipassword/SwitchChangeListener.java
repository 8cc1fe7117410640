package com.solroza.wifipassword;

import android.widget.CompoundButton;

/**
 * Shared through MainActivity.checkChangeListener for the account switch. bindUser detaches it
 * during programmatic updates.
 */
class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;


    SwitchChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.presenter.onAccountToggled(compoundButton, b);
    }
}
