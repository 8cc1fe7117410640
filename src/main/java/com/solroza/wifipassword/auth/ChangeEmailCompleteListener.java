package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;

class ChangeEmailCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {

    private final ChangeEmailClickListener owner;

    ChangeEmailCompleteListener(ChangeEmailClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        // Handles both outcomes. With task.isSuccessful() true, signOut runs even when no view is attached.
        if (task.isSuccessful()) {
            if (owner.owner.view != null) {
                owner.owner.view.showMessage(owner.owner.view.loadText(R.string.name_change_complete));
            }
            owner.owner.signOut();
        } else {
            // The else branch hands the email input to handleAuthError.
            owner.owner.handleAuthError(task.getException(), owner.input, null);
        }
    }
}
