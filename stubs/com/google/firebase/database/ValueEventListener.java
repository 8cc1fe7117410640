package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's value listener (the library is not served): told
 * of the whole value at a place in the tree.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
