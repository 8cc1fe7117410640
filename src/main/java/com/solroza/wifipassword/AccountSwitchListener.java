/*
 * Relays each change of the account switch to the main screen's presenter, together with the
 * switch itself; the listener keeps no state beyond the activity it reports to.
 */
package com.solroza.wifipassword;

import android.widget.CompoundButton;

/**
 * Shared through MainActivity.checkChangeListener for the account switch. bindUser detaches it
 * during programmatic updates.
 */
class AccountSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;


    AccountSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        activity.presenter.onAccountToggled(compoundButton, checked);
    }
}
