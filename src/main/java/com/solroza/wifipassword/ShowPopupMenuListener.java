/*
 * Opens a popup menu inflated from wifi_menu and anchored to the clicked view. Its
 * MenuItemListener gets this row's WifiInfo and the adapter's context, which that listener casts
 * to Activity to share text.
 */
package com.solroza.wifipassword;

import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.solroza.wifipassword.models.WifiInfo;

class ShowPopupMenuListener implements View.OnClickListener {

    final WifiListAdapter adapter;
    final WifiInfo info;

    ShowPopupMenuListener(WifiListAdapter adapter, WifiInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {

        PopupMenu popup = new PopupMenu(adapter.context, v);

        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(new MenuItemListener(adapter.context, info));
        inflater.inflate(com.solroza.wifipassword.R.menu.wifi_menu, popup.getMenu());
        popup.show();
    }
}
