/*
 * Passes each change of the fingerprint switch, whether by touch or by code, to the main screen's
 * presenter as a bare boolean.
 */
package com.solroza.wifipassword;

import android.widget.CompoundButton;

/**
 * Fingerprint switch: the presenter stores the choice.
 */
class FingerprintSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    FingerprintSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        activity.presenter.setUseFingerprint(checked);
    }
}
