/*
 * Reactivates an archived network by building an ActivateWifiClickListener for the main screen's
 * presenter and this card's network, then running its click at once with the same view, so
 * archive-undo and this indicator share one path.
 */
package com.solroza.wifipassword;

import android.view.View;

import com.solroza.wifipassword.auth.ActivateWifiClickListener;
import com.solroza.wifipassword.models.WifiInfo;

/**
 * Status indicator of an archived network: a tap makes it active again, as the archive's undo
 * does.
 */
class ArchivedIndicatorClickListener implements View.OnClickListener {
    final WifiListAdapter adapter;
    final WifiInfo info;
    final WifiListAdapter.PasswordViewHolder holder;

    ArchivedIndicatorClickListener(WifiListAdapter adapter, WifiInfo info, WifiListAdapter.PasswordViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context is the main screen.
        new ActivateWifiClickListener(((MainActivity) adapter.context).presenter, info).onClick(v);
    }
}
