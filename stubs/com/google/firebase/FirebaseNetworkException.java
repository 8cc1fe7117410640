/*
 * Extends Exception directly here, whereas the library's class extends FirebaseException.
 */
package com.google.firebase;

/**
 * Stand-in for Firebase's network failure (the library is not served): the error a request ends
 * with when the service cannot be reached. The in-memory auth stand-in never needs a network.
 */
public class FirebaseNetworkException extends Exception {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
