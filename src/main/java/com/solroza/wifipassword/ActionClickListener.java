package com.solroza.wifipassword;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ActionClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.signOut();
    }
}
