/*
 * Dialog button handler whose onClick takes no action, whatever button index it receives.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainPresenter owner;

    DismissDialogListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
