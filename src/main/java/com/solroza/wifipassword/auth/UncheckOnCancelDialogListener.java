/*
 * When the dialog is cancelled, for example with back or an outside tap, unchecks the given
 * checkbox. No dismiss call is needed.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;
import android.widget.CompoundButton;

class UncheckOnCancelDialogListener implements DialogInterface.OnCancelListener {
    final MainPresenter owner;
    final CompoundButton checkBox;

    UncheckOnCancelDialogListener(MainPresenter owner, CompoundButton checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onCancel(DialogInterface d) {
        this.checkBox.setChecked(false);
    }
}
