/*
 * On click, builds a Google sign-in intent from the presenter's googleApiClient and launches it
 * for a result with request code 9001. It then dismisses the alert dialog.
 */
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
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(this.owner.googleApiClient);
        this.owner.view.launchIntentForResult(signInIntent, 9001);
        this.owner.alertDialog.dismiss();
    }
}
