package com.solroza.wifipassword.auth;

import b.a.c.a.e_2;

import com.solroza.wifipassword.models.WifiInfo;
import com.solroza.wifipassword.UiUtils;

import java.util.List;

class WifiDataListener implements b.a.c.a.v {

    private final FirebaseAuthPresenter owner;

    WifiDataListener(FirebaseAuthPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.a.c.a.d_2 dataSnapshot) {
        // Each child is upserted into owner.wifiInfos before anything is saved or counted.
        for (b.a.c.a.d_2 ds : dataSnapshot.a()) {
            WifiInfo wifiInfo = ds.a(WifiInfo.class);
            owner.upsertWifiInfo(wifiInfo);
        }
        // entries without an ID have not been stored remotely yet
        for (WifiInfo wifiInfo : owner.wifiInfos) {
            if (wifiInfo.ID == null) {
                FirebaseAuthPresenter.saveWifiInfo(owner, wifiInfo);
            }
        }
        // Counts cover the whole merged list, so entries not yet stored remotely are included.
        List<WifiInfo> active = UiUtils.filterByState("ACTIVE", owner.wifiInfos);
        List<WifiInfo> archived = UiUtils.filterByState("ARCHIVE", owner.wifiInfos);

        if (owner.view != null) {
            owner.view.updateCounts(active.size(), archived.size());
            // Loading is switched off only while a view is attached.
            owner.view.setLoading(false);
        }
    }

    @Override
    public void a(e_2 databaseError) {
    }
}
