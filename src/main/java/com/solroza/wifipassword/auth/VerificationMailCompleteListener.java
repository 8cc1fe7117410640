/*
 * Handles the outcome of the verification-mail request. Success shows the signed_out message and
 * then the login screen, and records "Login" in owner.screen. Failure passes the exception to
 * owner.handleAuthError.
 */
package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;

class VerificationMailCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {

    private final FirebaseAuthPresenter owner;

    VerificationMailCompleteListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        // The login screen and the screen value change only while a view is attached.
        if (task.isSuccessful()) {
            if (owner.view != null) {
                owner.view.showMessage(owner.view.loadText(R.string.signed_out));
                owner.view.showLogin();
                owner.screen = "Login";
            }
        } else {
            // Both null arguments mean the error is reported without pointing at any input field.
            owner.handleAuthError(task.getException(), null, null);
        }

        // busy is cleared whichever branch ran.
        owner.busy = false;
    }
}
