/*
 * Writes the switch's new state to the default preferences under AUTO_IMPORT; every change is
 * stored, including one made by setChecked from code, since that also fires this callback.
 */
package com.solroza.wifipassword;

import android.widget.CompoundButton;

/**
 * Auto-import switch: stores whether the device's networks are looked up at start.
 */
class AutoImportToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    AutoImportToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        PrefsHelper.putBoolean(activity, "AUTO_IMPORT", checked);
    }
}
