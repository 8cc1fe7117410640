package com.solroza.wifipassword.auth;

import android.widget.EditText;

import com.google.firebase.auth.AuthResult;

class SignInCompleteListener2 implements b.a.b.a.g.c_2<AuthResult> {

    private final EditText emailInput;
    private final EditText passwordInput;
    private final FirebaseAuthPresenter owner;

    SignInCompleteListener2(FirebaseAuthPresenter owner, EditText emailInput, EditText passwordInput) {
        this.owner = owner;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
    }

    @Override
    public void a(b.a.b.a.g.g<AuthResult> authResultTask) {
        if (!authResultTask.e()) {
            FirebaseAuthPresenter.handleAuthError(owner, authResultTask.a(), emailInput, passwordInput);
        } else {
            // The user is stored even without a view; only the screen switch needs one.
            owner.user = owner.auth.a();
            if (owner.view != null) {
                owner.view.showProfile();
                owner.screen = "Profile";
            }
        }

        // busy is cleared after either branch, including the error path.
        owner.busy = false;
    }
}
