package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;

class SignOutCompleteListener implements b.a.b.a.g.c_2<Void> {

    private final FirebaseAuthPresenter owner;

    SignOutCompleteListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.a.b.a.g.g<Void> task) {
        // The login screen and the screen value change only while a view is attached.
        if (task.e()) {
            if (owner.view != null) {
                owner.view.showMessage(owner.view.getString(R.string.signed_out));
                owner.view.showLogin();
                owner.screen = "Login";
            }
        } else {
            FirebaseAuthPresenter.handleAuthError(owner, task.a(), null, null);
        }

        // busy is cleared whichever branch ran.
        owner.busy = false;
    }
}
