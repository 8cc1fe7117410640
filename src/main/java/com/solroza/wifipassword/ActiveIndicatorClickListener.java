/*
 * Turns a tap on an active network's indicator into an archive request for the network this
 * listener was built with, handed to the adapter's callback, which decides what happens next.
 */
package com.solroza.wifipassword;

import android.view.View;

import com.solroza.wifipassword.models.WifiInfo;

/**
 * Status indicator of an active network: a tap moves it to the archive, with a Snackbar to undo.
 */
class ActiveIndicatorClickListener implements View.OnClickListener {
    final WifiListAdapter adapter;
    final WifiInfo info;
    final WifiListAdapter.PasswordViewHolder holder;

    ActiveIndicatorClickListener(WifiListAdapter adapter, WifiInfo info, WifiListAdapter.PasswordViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onArchive(info);
    }
}
