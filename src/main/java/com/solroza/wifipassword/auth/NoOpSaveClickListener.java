/*
 * Button handler whose onClick does nothing, so pressing it leaves only the dialog's own default
 * handling of the button.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class NoOpSaveClickListener implements DialogInterface.OnClickListener {
    final MainPresenter owner;

    NoOpSaveClickListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
