/*
 * On click, asks the login activity's presenter to show the screen named "ResetPassword".
 */
package com.solroza.wifipassword;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ResetPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.showScreen("ResetPassword");
    }
}
