/*
 * Handles a row's connect button. It logs the event, shows a "connecting" toast, and passes the
 * row's WifiInfo to a new WifiConnectTask. That task runs in the background with the system
 * WifiManager.
 */
package com.solroza.wifipassword;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.solroza.wifipassword.models.WifiInfo;

class ConnectWifiClickListener implements View.OnClickListener {

    final WifiListAdapter adapter;
    final WifiInfo info;

    ConnectWifiClickListener(WifiListAdapter adapter, WifiInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        App.logEvent("card", "подключить сеть");
        // The Wi-Fi service is taken from the application context. If the service is unavailable,
        // the click does nothing and no toast appears.
        Context appContext = adapter.context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        Toast.makeText(adapter.context, com.solroza.wifipassword.R.string.connecting, Toast.LENGTH_SHORT).show();
        AsyncTask<WifiInfo, Object, Object> task = new WifiConnectTask(wifiManager);
        if (task.getStatus().toString().equals("PENDING")) {
            task.execute(info);
        }

    }
}
