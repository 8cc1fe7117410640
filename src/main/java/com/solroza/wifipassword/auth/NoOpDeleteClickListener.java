/*
 * Click handler for a dialog button that does nothing; both the dialog and the button id are
 * ignored.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class NoOpDeleteClickListener implements DialogInterface.OnClickListener {

    private final FirebaseAuthPresenter owner;

    NoOpDeleteClickListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no op
    }
}
