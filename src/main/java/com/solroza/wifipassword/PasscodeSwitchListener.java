/*
 * Forwards the pass-code switch's change to the main screen's presenter along with the fingerprint
 * link and switch it was built with, so the presenter can update them in the same step; the
 * toggled switch is passed too.
 */
package com.solroza.wifipassword;

import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Pass-code switch. The fingerprint link and switch go along, since they exist only with a pass
 * code.
 */
class PasscodeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;
    final TextView fingerprintCustomize;
    final Switch fingerprintSwitch;

    PasscodeSwitchListener(MainActivity activity, TextView fingerprintCustomize, Switch fingerprintSwitch) {
        this.activity = activity;
        this.fingerprintCustomize = fingerprintCustomize;
        this.fingerprintSwitch = fingerprintSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        activity.presenter.onPasscodeToggled(fingerprintCustomize, fingerprintSwitch, compoundButton, checked);
    }
}
