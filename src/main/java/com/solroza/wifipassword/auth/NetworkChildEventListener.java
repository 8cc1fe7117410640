/*
 * Mirrors changes to individual child records in the Firebase Realtime Database into the
 * presenter. Each snapshot is mapped to a WifiInfo. A new child is added, a changed child is
 * merged, and a removed child is removed. Cancellation and moves are ignored.
 */
package com.solroza.wifipassword.auth;

import com.google.firebase.database.DatabaseError;

import com.solroza.wifipassword.models.WifiInfo;

class NetworkChildEventListener implements com.google.firebase.database.ChildEventListener {
    final MainPresenter owner;

    NetworkChildEventListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onChildAdded(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {
        // getValue returns null when the snapshot holds no data. Such children are skipped rather
        // than added.
        WifiInfo network = dataSnapshot.getValue(WifiInfo.class);
        if (network != null) {
            this.owner.addNetwork(network);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    @Override
    public void onChildChanged(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {
        WifiInfo network = dataSnapshot.getValue(WifiInfo.class);
        if (network != null) {
            // Goes through mergeNetwork, not addNetwork, so an entry already held is updated
            // instead of duplicated.
            this.owner.mergeNetwork(network);
        }
    }

    @Override
    public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {
    }

    @Override
    public void onChildRemoved(com.google.firebase.database.DataSnapshot dataSnapshot) {
        WifiInfo network = dataSnapshot.getValue(WifiInfo.class);
        if (network != null) {
            // The removed child's last value identifies which local entry to drop.
            this.owner.removeNetwork(network);
        }
    }
}
