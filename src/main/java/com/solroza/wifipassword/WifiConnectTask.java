package com.solroza.wifipassword;

import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.solroza.wifipassword.models.WifiInfo;

/**
 * Connects to saved networks: each one is configured in the WifiManager the way AddNetworksTask
 * adds it (an existing configuration with the same SSID is replaced) and then enabled, so the
 * device joins it. Wi-Fi is switched on first when it is off.
 */
public class WifiConnectTask extends AsyncTask<WifiInfo, Object, Object> {

    private final WifiManager wifiManager;

    public WifiConnectTask(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @Override
    protected Object doInBackground(WifiInfo... networks) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        for (WifiInfo network : networks) {
            // The same types as AddNetworksTask; any other type is not configured.
            boolean addedOk = false;
            if (network.type.equals("nopass")) {
                addedOk = AddNetworksTask.addOpenNetwork(wifiManager, network);
            } else if (network.type.equals("WEP")) {
                addedOk = AddNetworksTask.addWepNetwork(wifiManager, network);
            } else if (network.type.equals("WPA")) {
                addedOk = AddNetworksTask.addWpaNetwork(wifiManager, network);
            }
            Integer networkId = AddNetworksTask.findNetworkId(wifiManager,
                    AddNetworksTask.quoteUnlessHex(network.SSID));
            if (addedOk && networkId != null) {
                wifiManager.enableNetwork(networkId, true);
            }
        }
        return null;
    }
}
