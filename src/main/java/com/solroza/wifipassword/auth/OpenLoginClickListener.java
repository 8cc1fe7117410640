/*
 * On click, starts LoginActivity from the view's context with a plain intent. No result is
 * expected and the current dialog is left open.
 */
package com.solroza.wifipassword.auth;

import android.content.Intent;
import android.view.View;

import com.solroza.wifipassword.LoginActivity;

class OpenLoginClickListener implements View.OnClickListener {
    final MainPresenter owner;

    OpenLoginClickListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.view.launchIntent(new Intent(this.owner.view.getContext(), LoginActivity.class));
    }
}
