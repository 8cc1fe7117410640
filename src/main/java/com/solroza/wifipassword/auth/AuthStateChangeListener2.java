package com.solroza.wifipassword.auth;

import com.google.firebase.auth.FirebaseAuth;

class AuthStateChangeListener2 implements FirebaseAuth.AuthStateListener {

    private final FirebaseAuthPresenter owner;

    AuthStateChangeListener2(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(FirebaseAuth firebaseAuth) {
        // Only a null firebaseAuth.a() acts here; this listener ignores any other state.
        if (firebaseAuth.a() == null && owner.view != null) {
            owner.view.showLogin();
            owner.screen = "Login";
        }
    }
}
