package com.solroza.wifipassword.auth;

import android.widget.EditText;

import com.google.firebase.auth.AuthResult;

class CreateAccountCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<AuthResult> {

    private final EditText emailInput;
    private final EditText passwordInput;
    private final FirebaseAuthPresenter owner;

    CreateAccountCompleteListener(FirebaseAuthPresenter owner, EditText emailInput, EditText passwordInput) {
        this.owner = owner;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<AuthResult> authResultTask) {
        if (!authResultTask.isSuccessful()) {
            owner.handleAuthError(authResultTask.getException(), emailInput, passwordInput);
        } else {
            // The user is stored even without a view; only the screen switch needs one.
            owner.user = owner.auth.getCurrentUser();
            if (owner.view != null) {
                owner.view.showProfile();
                owner.screen = "Profile";
                owner.loadProfile();
            }
        }

        // busy is cleared after either branch, including the error path.
        owner.busy = false;
    }
}
