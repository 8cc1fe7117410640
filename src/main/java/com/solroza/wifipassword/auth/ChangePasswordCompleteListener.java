package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;

class ChangePasswordCompleteListener implements b.a.b.a.g.c_2<Void> {

    private final ChangePasswordClickListener owner;

    ChangePasswordCompleteListener(ChangePasswordClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.a.b.a.g.g<Void> task) {
        // With task.e() true, signOut runs even when no view is attached.
        if (task.e()) {
            if (owner.owner.view != null) {
                owner.owner.view.showMessage(owner.owner.view.getString(R.string.password_changed));
            }
            owner.owner.signOut();
        } else {
            // Only the password field is passed, as the second input.
            FirebaseAuthPresenter.handleAuthError(owner.owner, task.a(), null, owner.input);
        }
    }
}
