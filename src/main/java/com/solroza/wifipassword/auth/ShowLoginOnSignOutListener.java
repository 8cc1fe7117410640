/*
 * Auth-state listener that sends the presenter to its login screen whenever no user is signed in.
 * It also sets owner.screen to "Login".
 */
package com.solroza.wifipassword.auth;

import com.google.firebase.auth.FirebaseAuth;

class ShowLoginOnSignOutListener implements FirebaseAuth.AuthStateListener {

    private final FirebaseAuthPresenter owner;

    ShowLoginOnSignOutListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        // Only a null firebaseAuth.getCurrentUser() acts here; this listener ignores any other state.
        if (firebaseAuth.getCurrentUser() == null && owner.view != null) {
            owner.view.showLogin();
            // Set only after showLogin has run with a view attached, so screen never reads "Login"
            // here without the login screen having been shown.
            owner.screen = "Login";
        }
    }
}
