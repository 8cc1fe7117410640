/*
 * Lacks getProvider and getSignInMethod, which the library's abstract AuthCredential declares.
 */
package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's credential (the library is not served): what another provider
 * vouches for, here the provider's token naming the account.
 */
public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
