package com.solroza.wifipassword.auth;

import android.widget.EditText;

import com.google.firebase.auth.AuthResult;
import com.solroza.wifipassword.R;

class EmailSignInCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<AuthResult> {

    private final EditText emailInput;
    private final EditText passwordInput;
    private final String password;
    private final FirebaseAuthPresenter owner;

    EmailSignInCompleteListener(FirebaseAuthPresenter owner, String password, EditText emailInput, EditText passwordInput) {
        this.owner = owner;
        this.password = password;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            // Under 6 characters, any failure shows weak_password instead of calling
            // handleAuthError. The length counts untrimmed text.
            if (password.length() < 6) {
                if (owner.view != null) {
                    owner.view.showMessage(owner.view.loadText(R.string.weak_password));
                }
            } else {
                owner.handleAuthError(task.getException(), emailInput, passwordInput);
            }
        } else {
            // The user is stored even without a view. Profile, welcome and loadProfile need one.
            if (owner.auth != null) {
                owner.user = owner.auth.getCurrentUser();
            }
            if (owner.view != null) {
                owner.view.showProfile();
                owner.screen = "Profile";
                owner.view.showWelcome();
                owner.loadProfile();
            }
        }

        // busy is cleared on every outcome, including the weak-password branch.
        owner.busy = false;
    }
}
