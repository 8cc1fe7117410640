/*
 * Lighter Serializable copy of a network that is shown as one row in the home-screen widget, plus
 * a per-row expanded flag. Equality ignores date and widgetExpand, so a row whose flag has been
 * toggled still matches its stored entry.
 */
package com.solroza.wifipassword.models;

import java.io.Serializable;
import java.util.Date;

public class WifiInfoWidget implements Serializable {

    public String SSID;
    public String password;
    public boolean hidden;
    public Date date;
    public boolean widgetExpand;

    public WifiInfoWidget(String SSID, String password, boolean hidden, Date date, boolean widgetExpand) {
        this.SSID = SSID;
        this.password = password;
        this.hidden = hidden;
        this.date = date;
        this.widgetExpand = widgetExpand;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof WifiInfoWidget) {
            WifiInfoWidget wifiInfo = (WifiInfoWidget) object;
            // SSID and password must be non-null here, or this throws NullPointerException.
            return (SSID.equals(wifiInfo.SSID) && password.equals(wifiInfo.password) && hidden == wifiInfo.hidden);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // hidden is left out, which is consistent with equals.
        return SSID.hashCode() + password.hashCode();
    }
}
