package com.solroza.wifipassword.auth;

import android.content.Intent;

import com.google.firebase.auth.AuthResult;
import com.solroza.wifipassword.LoginActivity;
import com.solroza.wifipassword.auth.R;

class SignInCompleteListener implements b.a.b.a.g.c_2<AuthResult> {
    final MainPresenter owner;

    SignInCompleteListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.a.b.a.g.g<AuthResult> task) {
        if (!task.e()) {
            if (this.owner.view != null) {
                this.owner.view.showMessage(R.string.auth_failed);
            }
        } else if (this.owner.view != null && this.owner.mode == 3 && this.owner.auth != null) {
            this.owner.view.updateUser(this.owner.auth.a());
            this.owner.view.startActivity(new Intent(this.owner.view.getContext(), LoginActivity.class));
        }
    }
}
