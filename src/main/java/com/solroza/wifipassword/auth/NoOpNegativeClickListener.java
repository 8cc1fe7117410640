/*
 * Click handler for a dialog button that performs no action; the dialog and button id go unused.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class NoOpNegativeClickListener implements DialogInterface.OnClickListener {

    private final FirebaseAuthPresenter owner;

    NoOpNegativeClickListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no op
    }
}
