/*
 * Click handler for a dialog button with an empty body; the dialog and the button id are ignored.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class NoOpRetryClickListener implements DialogInterface.OnClickListener {

    private final FirebaseAuthPresenter owner;

    NoOpRetryClickListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no op
    }
}
