package com.solroza.wifipassword.auth;

import android.widget.EditText;

import com.solroza.wifipassword.R;

class ResetPasswordCompleteListener implements b.a.b.a.g.c_2<Void> {

    private final EditText emailInput;
    private final FirebaseAuthPresenter owner;

    ResetPasswordCompleteListener(FirebaseAuthPresenter owner, EditText emailInput) {
        this.owner = owner;
        this.emailInput = emailInput;
    }

    @Override
    public void a(b.a.b.a.g.g<Void> task) {
        if (task.e()) {
            if (owner.view != null) {
                owner.view.showMessage(owner.view.getString(R.string.reset_email_sent));
            }
        } else {
            // Only the email field is passed, since this request has no password input.
            FirebaseAuthPresenter.handleAuthError(owner, task.a(), emailInput, null);
        }

        // busy is cleared after either outcome, even with no view attached.
        owner.busy = false;
    }
}
