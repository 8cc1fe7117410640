/*
 * Completes a password-reset email request. On success it shows a sent message when a view is
 * attached. On failure it passes the error to the presenter with the email field as the target.
 */
package com.solroza.wifipassword.auth;

import android.widget.EditText;

import com.solroza.wifipassword.R;

class ResetPasswordCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {

    private final EditText emailInput;
    private final FirebaseAuthPresenter owner;

    ResetPasswordCompleteListener(FirebaseAuthPresenter owner, EditText emailInput) {
        this.owner = owner;
        this.emailInput = emailInput;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        if (task.isSuccessful()) {
            if (owner.view != null) {
                owner.view.showMessage(owner.view.loadText(R.string.reset_email_sent));
            }
        } else {
            owner.handleAuthError(task.getException(), emailInput, null);
        }

        // Busy is cleared on both outcomes, even when no view is attached.
        owner.busy = false;
    }
}
