/*
 * Opens login through the activity's presenter; bindUser attaches it to the account text once a
 * user is signed in.
 */
package com.solroza.wifipassword;

import android.view.View;

class AccountClickListener implements View.OnClickListener {
    final MainActivity activity;


    AccountClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.openLogin();
    }
}
