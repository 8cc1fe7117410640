package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

/**
 * Closing the dialog here also fires any dismiss listener set on it.
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final MainPresenter owner;

    DismissDialogListener2(MainPresenter mainPresenter) {
        this.owner = mainPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
