/*
 * Immutable holder pairing an SSID with a boolean flag; both are set once in the constructor and
 * only read afterwards.
 */
package com.solroza.wifipassword.models;

public class AddedNetwork {
    private boolean added;
    private String ssid;

    public AddedNetwork(boolean added, String ssid){
        this.added = added;
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isAdded() {
        return added;
    }
}
