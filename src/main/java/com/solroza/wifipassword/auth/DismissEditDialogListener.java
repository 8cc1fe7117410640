package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

/**
 * Closing the dialog here also fires any dismiss listener set on it.
 */
class DismissEditDialogListener implements DialogInterface.OnClickListener {
    final MainPresenter owner;

    DismissEditDialogListener(MainPresenter mainPresenter) {
        this.owner = mainPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
