/*
 * Signs the user out through the login screen's presenter when its sign-out button is tapped.
 */
package com.solroza.wifipassword;

import android.view.View;

class SignOutClickListener implements View.OnClickListener {
    final LoginActivity activity;

    SignOutClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.signOut();
    }
}
