/*
 * Resets the presenter's busy flag to false each time the attached dialog is dismissed, by any
 * route.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class ClearBusyOnDismissListener implements DialogInterface.OnDismissListener {

    private final FirebaseAuthPresenter owner;

    ClearBusyOnDismissListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.busy = false;
    }
}
