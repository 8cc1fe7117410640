/*
 * Syncs the presenter's wifi list from a database snapshot. Each child is upserted into the list,
 * and local entries still lacking an ID are saved to history. The list is then split by state to
 * update the active and archived counts on the view and end its loading state.
 */
package com.solroza.wifipassword.auth;

import com.google.firebase.database.DatabaseError;

import com.solroza.wifipassword.models.WifiInfo;
import com.solroza.wifipassword.UiUtils;

import java.util.List;

class WifiDataListener implements com.google.firebase.database.ValueEventListener {

    private final FirebaseAuthPresenter owner;

    WifiDataListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        for (com.google.firebase.database.DataSnapshot ds : dataSnapshot.getChildren()) {
            WifiInfo wifiInfo = ds.getValue(WifiInfo.class);
            owner.upsertWifiInfo(wifiInfo);
        }
        // entries without an ID have not been stored remotely yet
        for (WifiInfo wifiInfo : owner.wifiInfos) {
            if (wifiInfo.ID == null) {
                owner.saveToHistory(wifiInfo);
            }
        }
        List<WifiInfo> active = UiUtils.filterByState("ACTIVE", owner.wifiInfos);
        List<WifiInfo> archived = UiUtils.filterByState("ARCHIVE", owner.wifiInfos);

        // Only the counts and the loading state depend on an attached view; the list updates and
        // saves above run regardless.
        if (owner.view != null) {
            owner.view.updateCounts(active.size(), archived.size());
            owner.view.setLoading(false);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A refused read ends the loading too.
        if (owner.view != null) {
            owner.view.setLoading(false);
        }
    }
}
