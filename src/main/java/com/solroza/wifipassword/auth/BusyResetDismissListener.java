/*
 * Clears the presenter's busy flag whenever the dialog it is attached to gets dismissed, however
 * that happens.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class BusyResetDismissListener implements DialogInterface.OnDismissListener {

    private final FirebaseAuthPresenter owner;

    BusyResetDismissListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.busy = false;
    }
}
