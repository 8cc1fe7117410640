/*
 * Sets the presenter's busy flag back to false whenever the dialog it listens to is dismissed,
 * however that happens.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class ResetFlagOnDismissListener implements DialogInterface.OnDismissListener {

    private final FirebaseAuthPresenter owner;

    ResetFlagOnDismissListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.busy = false;
    }
}
