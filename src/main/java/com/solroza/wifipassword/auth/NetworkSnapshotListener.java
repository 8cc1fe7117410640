/*
 * Reconciles a full database read with the local list. Every stored child is merged into the
 * presenter's set first. Then every local network still without an ID is written through
 * saveToHistory, and finally the history is reloaded.
 */
package com.solroza.wifipassword.auth;

import com.google.firebase.database.DatabaseError;

import com.solroza.wifipassword.models.WifiInfo;

class NetworkSnapshotListener implements com.google.firebase.database.ValueEventListener {
    final MainPresenter owner;

    NetworkSnapshotListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        for (com.google.firebase.database.DataSnapshot item : dataSnapshot.getChildren()) {
            WifiInfo network = item.getValue(WifiInfo.class);
            // Each child is mapped to a WifiInfo and merged, so remote values reach the set before
            // the upload pass below.
            this.owner.mergeNetwork(network);
        }
        for (WifiInfo network : this.owner.networks) {
            // Entries that already have an ID are skipped. Only networks with no ID are sent to
            // saveToHistory.
            if (network.ID != null) {
                continue;
            }
            this.owner.saveToHistory(network);
        }
        // Runs after both passes, so the reload sees the merged and uploaded entries.
        this.owner.loadHistory();
    }

    @Override
    public void onCancelled(DatabaseError error) {

    }
}
