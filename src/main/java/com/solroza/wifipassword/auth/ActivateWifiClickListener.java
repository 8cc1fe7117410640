/*
 * Click handler that sets one network entry's state to "active", then, through the presenter it
 * was given, removes the entry from the view, saves it, reloads the list and refreshes the widget,
 * in that order.
 */
package com.solroza.wifipassword.auth;

import android.view.View;

import com.solroza.wifipassword.models.WifiInfo;

public class ActivateWifiClickListener implements View.OnClickListener {
    final MainPresenter owner;
    final WifiInfo info;

    public ActivateWifiClickListener(MainPresenter mainPresenter, WifiInfo candidate) {
        this.owner = mainPresenter;
        this.info = candidate;
    }

    @Override
    public void onClick(View view) {
        info.state = "active";
        owner.view.removeWifi(info);
        owner.saveNetwork(info);
        owner.reloadList();
        owner.refreshWidget();
    }
}
