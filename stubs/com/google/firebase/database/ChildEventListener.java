package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's child listener (the library is not served): told
 * of each child added, changed, moved or removed under a place in the tree.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
