package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's Google provider (the library is not served): turns the ID token of
 * a Google sign-in into a credential; the account is keyed by that token's subject.
 */
public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored here; the library's method accepts either token.
        return new AuthCredential("google.com", idToken);
    }
}
