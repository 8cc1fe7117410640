/*
 * Dialog button handler that takes no action on click; the dialog and button id passed in are
 * ignored.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class NoOpCancelClickListener implements DialogInterface.OnClickListener {

    private final FirebaseAuthPresenter owner;

    NoOpCancelClickListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no op
    }
}
