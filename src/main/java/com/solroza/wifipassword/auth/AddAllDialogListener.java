/*
 * On a dialog button press, adds every given network to the presenter's set and saves each one. It
 * then reloads the list and refreshes the widget only once, after the whole loop.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

import com.solroza.wifipassword.models.WifiInfo;

import java.util.List;

class AddAllDialogListener implements DialogInterface.OnClickListener {
    final MainPresenter owner;
    final List<WifiInfo> networks;

    AddAllDialogListener(MainPresenter owner, List<WifiInfo> networks) {
        this.owner = owner;
        this.networks = networks;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (WifiInfo n : this.networks) {
            this.owner.networks.add(n);
            this.owner.saveNetwork(n);
        }
        this.owner.reloadList();
        this.owner.refreshWidget();
    }
}
