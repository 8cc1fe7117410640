/*
 * Extends Exception directly, unlike the library's class, which extends FirebaseException.
 */
package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's failure (the library is not served): carries the service's error
 * code, e.g. "ERROR_WRONG_PASSWORD".
 */
public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
