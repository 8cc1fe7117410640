/*
 * Keeps the presenter in step with Firebase sign-in. Nothing happens once the view is detached. A
 * signed-in user sets userId and starts the history subscription, while a sign-out clears userId.
 * Both cases refresh the shown profile.
 */
package com.solroza.wifipassword.auth;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

class AuthStateChangeListener implements FirebaseAuth.AuthStateListener {
    final MainPresenter owner;

    AuthStateChangeListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        if (this.owner.view != null) {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user != null) {
                this.owner.userId = user.getUid();
                this.owner.subscribeHistory();
            } else {
                this.owner.userId = null;
            }
            if (this.owner.view != null) {
                this.owner.showUserProfile(user);
            }
            // Binds the user to the view only when mode equals 3. A null user is passed through
            // too.
            if (!(this.owner.view == null || this.owner.mode != 3)) {
                this.owner.view.bindUser(user);
            }
        }
    }
}
