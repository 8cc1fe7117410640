package com.solroza.wifipassword;

import android.widget.CompoundButton;

/**
 * Fingerprint switch: the presenter stores the choice.
 */
class PresenterToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    PresenterToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        activity.presenter.setUseFingerprint(checked);
    }
}
