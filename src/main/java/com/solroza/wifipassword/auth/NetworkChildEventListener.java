package com.solroza.wifipassword.auth;

import b.a.c.a.e_2;

import com.solroza.wifipassword.models.WifiInfo;

class NetworkChildEventListener implements b.a.c.a.a_2 {
    final MainPresenter owner;

    NetworkChildEventListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.a.c.a.d_2 dataSnapshot, String s) {
        WifiInfo network = dataSnapshot.a(WifiInfo.class);
        if (network != null) {
            this.owner.addNetwork(network);
        }
    }

    @Override
    public void a(e_2 error) {
    }

    @Override
    public void b(b.a.c.a.d_2 dataSnapshot, String s) {
        WifiInfo network = dataSnapshot.a(WifiInfo.class);
        if (network != null) {
            this.owner.mergeNetwork(network);
        }
    }

    @Override
    public void c(b.a.c.a.d_2 dataSnapshot, String s) {
    }

    @Override
    public void a(b.a.c.a.d_2 dataSnapshot) {
        WifiInfo network = dataSnapshot.a(WifiInfo.class);
        if (network != null) {
            this.owner.removeNetwork(network);
        }
    }
}
