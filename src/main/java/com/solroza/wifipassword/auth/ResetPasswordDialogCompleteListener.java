/*
 * Turns the finished reset-mail task into feedback, reaching the presenter through the click
 * listener's own owner field. Success shows the name_complete message, and failure goes to
 * handleAuthError.
 */
package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;

/**
 * Result handler for the reset mail request sent by ResetPasswordDialogClickListener.
 */
class ResetPasswordDialogCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {

    /**
     * This holds the click listener rather than the presenter, because the failure branch needs
     * that listener's input field.
     */
    private final ResetPasswordDialogClickListener owner;

    ResetPasswordDialogCompleteListener(ResetPasswordDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        // The else branch passes the email input to handleAuthError. The message is shown only
        // while a view is attached.
        if (task.isSuccessful()) {
            if (owner.owner.view != null) {
                owner.owner.view.showMessage(owner.owner.view.loadText(R.string.name_complete));
            }
        } else {
            // The input field is passed so that handleAuthError can point at it. The null third
            // argument leaves no second field involved.
            owner.owner.handleAuthError(task.getException(), owner.input, null);
        }
    }
}
