package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;

/**
 * Result handler for the name request sent by NameDialogClickListener.
 */
class RenameTaskCompleteListener implements b.a.b.a.g.c_2<Void> {

    private final NameDialogClickListener owner;

    RenameTaskCompleteListener(NameDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.a.b.a.g.g<Void> task) {
        // The else branch passes the name input to handleAuthError. The message is shown only
        // while a view is attached.
        if (task.e()) {
            if (owner.owner.view != null) {
                owner.owner.view.showMessage(owner.owner.view.getString(R.string.name_complete));
            }
        } else {
            FirebaseAuthPresenter.handleAuthError(owner.owner, task.a(), owner.input, null);
        }
    }
}
