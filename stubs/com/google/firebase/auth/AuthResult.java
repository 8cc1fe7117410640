package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's result of a sign-in (the library is not served). The callers only
 * ask whether the task succeeded and then read the signed-in user from FirebaseAuth.
 */
public interface AuthResult {
}
