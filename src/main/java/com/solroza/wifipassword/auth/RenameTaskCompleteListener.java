package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;

/**
 * Result handler for the name request sent by NameDialogClickListener.
 */
class RenameTaskCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {

    private final NameDialogClickListener owner;

    RenameTaskCompleteListener(NameDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        // The else branch passes the name input to handleAuthError. The message is shown only
        // while a view is attached.
        if (task.isSuccessful()) {
            if (owner.owner.view != null) {
                owner.owner.view.showMessage(owner.owner.view.loadText(R.string.name_complete));
            }
        } else {
            owner.owner.handleAuthError(task.getException(), owner.input, null);
        }
    }
}
