package com.solroza.wifipassword;

import android.view.View;

import com.solroza.wifipassword.models.WifiInfo;

/**
 * Status indicator of an archived network: a tap makes it active again. It leaves the list and
 * comes back as active, since onConnect ignores a network that is already stored.
 */
class DisconnectedIndicatorClickListener implements View.OnClickListener {
    final WifiListAdapter adapter;
    final WifiInfo info;
    final WifiListAdapter.PasswordViewHolder holder;

    DisconnectedIndicatorClickListener(WifiListAdapter adapter, WifiInfo info, WifiListAdapter.PasswordViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onDelete(info);
        info.state = "active";
        adapter.callback.onConnect(info);
    }
}
