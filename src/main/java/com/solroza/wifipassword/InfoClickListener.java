/*
 * Opens the edit dialog through the main screen's presenter for the network fixed at construction;
 * the adapter's context must be a MainActivity for the cast to hold.
 */
package com.solroza.wifipassword;

import android.view.View;

import com.solroza.wifipassword.models.WifiInfo;

/**
 * The card's details: a tap opens the edit dialog for this card's network.
 */
class InfoClickListener implements View.OnClickListener {
    final WifiListAdapter adapter;
    final WifiInfo info;
    final WifiListAdapter.PasswordViewHolder holder;

    InfoClickListener(WifiListAdapter adapter, WifiInfo info, WifiListAdapter.PasswordViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context is the main screen.
        ((MainActivity) adapter.context).presenter.showEditDialog(info);
    }
}
