/*
 * Forwards a delete click for one row's WifiInfo to the adapter's dbCallBack.onDelete. This class
 * does not touch the adapter's lists itself.
 */
package com.solroza.wifipassword;

import android.view.View;

import com.solroza.wifipassword.models.WifiInfo;

class DeleteClickListener implements View.OnClickListener {

    final WifiListAdapter adapter;
    final WifiInfo info;

    DeleteClickListener(WifiListAdapter adapter, WifiInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onDelete(info);

    }
}
