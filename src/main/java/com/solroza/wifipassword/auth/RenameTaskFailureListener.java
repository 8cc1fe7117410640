package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;

class RenameTaskFailureListener implements b.a.b.a.g.c_2<Void> {

    private final RenameClickListener owner;

    RenameTaskFailureListener(RenameClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.a.b.a.g.g<Void> task) {
        // Handles both outcomes. With task.e() true, signOut runs even when no view is attached.
        if (task.e()) {
            if (owner.owner.view != null) {
                owner.owner.view.showMessage(owner.owner.view.getString(R.string.name_change_complete));
            }
            owner.owner.signOut();
        } else {
            // The else branch hands the name input to handleAuthError.
            FirebaseAuthPresenter.handleAuthError(owner.owner, task.a(), owner.input, null);
        }
    }
}
