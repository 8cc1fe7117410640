/*
 * Dialog button handler that does nothing when pressed, whichever button index is passed in.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class IgnoreDialogListener implements DialogInterface.OnClickListener {
    final MainPresenter owner;

    IgnoreDialogListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
    }
}
