package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class DismissRateDialogListener implements DialogInterface.OnClickListener {

    private final MainPresenter owner;

    DismissRateDialogListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog whichever button was pressed; the which argument is ignored.
        dialog.dismiss();
    }
}
