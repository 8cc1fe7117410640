package com.solroza.wifipassword.auth;

import b.a.c.a.e_2;

import com.solroza.wifipassword.models.WifiInfo;

class NetworkSnapshotListener implements b.a.c.a.v {
    final MainPresenter owner;

    NetworkSnapshotListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.a.c.a.d_2 dataSnapshot) {
        for (b.a.c.a.d_2 item : dataSnapshot.a()) {
            WifiInfo network = item.a(WifiInfo.class);
            this.owner.mergeNetwork(network);
        }
        for (WifiInfo network : this.owner.networks) {
            if (network.ID != null) {
                continue;
            }
            this.owner.saveNetwork(network);
        }
        this.owner.loadHistory();
    }

    @Override
    public void a(e_2 error) {

    }
}
