package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's error (the library is not served). The in-memory
 * tree never refuses a read, so listeners are never cancelled with one.
 */
public class DatabaseError {
}
