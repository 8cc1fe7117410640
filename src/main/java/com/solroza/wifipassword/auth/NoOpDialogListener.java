/*
 * Dialog button handler that takes no action, whatever button index arrives.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MainPresenter owner;

    NoOpDialogListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
    }
}
