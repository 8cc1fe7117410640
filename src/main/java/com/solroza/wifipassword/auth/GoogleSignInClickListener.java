package com.solroza.wifipassword.auth;

import android.content.Intent;
import android.view.View;

class GoogleSignInClickListener implements View.OnClickListener {
    final MainPresenter owner;

    GoogleSignInClickListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent signInIntent = b.a.b.a.a.a.a_2.j.a(this.owner.googleApiClient);
        this.owner.view.launchIntentForResult(signInIntent, 9001);
        this.owner.alertDialog.dismiss();
    }
}
