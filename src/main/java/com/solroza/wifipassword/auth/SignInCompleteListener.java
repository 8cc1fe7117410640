/*
 * Handles the result of a Firebase sign-in task. A failure shows a toast if the view is still
 * attached. A success in mode 3, with auth present, binds the current user and opens
 * LoginActivity. Any other success does nothing.
 */
package com.solroza.wifipassword.auth;

import android.content.Intent;

import com.google.firebase.auth.AuthResult;
import com.solroza.wifipassword.LoginActivity;
import com.solroza.wifipassword.R;

class SignInCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<AuthResult> {
    final MainPresenter owner;

    SignInCompleteListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            if (this.owner.view != null) {
                this.owner.view.showToast(R.string.auth_failed);
            }
        } else if (this.owner.view != null && this.owner.mode == 3 && this.owner.auth != null) {
            this.owner.view.bindUser(this.owner.auth.getCurrentUser());
            this.owner.view.launchIntent(new Intent(this.owner.view.getContext(), LoginActivity.class));
        }
    }
}
