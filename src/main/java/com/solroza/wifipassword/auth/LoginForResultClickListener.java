/*
 * On click, opens LoginActivity for a result with request code 8001, then dismisses the
 * presenter's alert dialog that held the button.
 */
package com.solroza.wifipassword.auth;

import android.content.Intent;
import android.view.View;

import com.solroza.wifipassword.LoginActivity;

class LoginForResultClickListener implements View.OnClickListener {
    final MainPresenter owner;

    LoginForResultClickListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.view.launchIntentForResult(new Intent(this.owner.view.getContext(), LoginActivity.class), 8001);
        this.owner.alertDialog.dismiss();
    }
}
