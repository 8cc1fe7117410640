/*
 * Cancel handler that unchecks the given checkbox whenever the dialog is cancelled rather than
 * confirmed through one of its buttons.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;
import android.widget.CompoundButton;

class UncheckOnCancelListener implements DialogInterface.OnCancelListener {
    final MainPresenter owner;
    final CompoundButton checkBox;

    UncheckOnCancelListener(MainPresenter owner, CompoundButton checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.checkBox.setChecked(false);
    }
}
