/*
 * Dialog button handler that unchecks the given checkbox and then dismisses the clicked dialog,
 * whatever button index arrives.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;
import android.widget.CompoundButton;

class UncheckDialogListener implements DialogInterface.OnClickListener {
    final MainPresenter owner;
    final CompoundButton checkBox;

    UncheckDialogListener(MainPresenter owner, CompoundButton checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        this.checkBox.setChecked(false);
        d.dismiss();
    }
}
