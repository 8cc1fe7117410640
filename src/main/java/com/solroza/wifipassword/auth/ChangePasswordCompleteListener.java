/*
 * Handles the finished password update. On success it confirms the change when a view is attached
 * and signs the user out; on failure it hands the error to the presenter.
 */
package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;

class ChangePasswordCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {

    private final ChangePasswordClickListener owner;

    ChangePasswordCompleteListener(ChangePasswordClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        // With task.isSuccessful() true, signOut runs even when no view is attached.
        if (task.isSuccessful()) {
            if (owner.owner.view != null) {
                owner.owner.view.showMessage(owner.owner.view.loadText(R.string.password_changed));
            }
            owner.owner.signOut();
        } else {
            // Only the password field is passed as the error target; the email target is null
            // here.
            owner.owner.handleAuthError(task.getException(), null, owner.input);
        }
    }
}
