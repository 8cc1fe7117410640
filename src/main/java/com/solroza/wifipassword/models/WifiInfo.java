/*
 * Serializable record of one saved Wi-Fi network whose fields are all public and written directly
 * by callers. Equality and hashing depend only on the connection details (SSID, password, type,
 * hidden flag), so sets of these records hold one entry per network however its ID, date, state or
 * comment differ. toMap flattens every field into a string-keyed map.
 */
package com.solroza.wifipassword.models;

import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WifiInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    static final long serialVersionUID = -8266776451478571184L;
    public String ID;
    public String SSID;
    public String password;
    public String type;
    public boolean hidden;
    public Date date;
    public String state;
    public String comment;

    public WifiInfo() {
    }

    public WifiInfo(String SSID, String password, String type, boolean hidden, Date date, String state, String comment) {
        this.SSID = SSID;
        this.password = password;
        this.type = type;
        this.hidden = hidden;
        this.date = date;
        this.state = state;
        this.comment = comment;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof WifiInfo) {
            WifiInfo wifiInfo = (WifiInfo) object;
            // SSID, password and type must be non-null on this object, or this throws
            // NullPointerException.
            return (SSID.equals(wifiInfo.SSID) && password.equals(wifiInfo.password) && type.equals(wifiInfo.type) && hidden == wifiInfo.hidden);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Leaves out hidden, which keeps it consistent with equals: equal objects share these
        // three strings and so the same sum.
        return SSID.hashCode() + password.hashCode() + type.hashCode();
    }

    @Exclude
    public Map<String, Object> toMap() {
        // Keys match the field names exactly, and the map includes ID, date, state and comment
        // even though equals ignores them.
        HashMap<String, Object> result = new HashMap<>();
        result.put("ID", ID);
        result.put("SSID", SSID);
        result.put("password", password);
        result.put("type", type);
        result.put("hidden", hidden);
        result.put("date", date);
        result.put("state", state);
        result.put("comment", comment);
        return result;
    }
}
