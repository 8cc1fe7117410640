/*
 * Adds a set of saved Wi‑Fi networks to the device's Wi‑Fi configuration in the background and
 * reports how each one went. The constructor copies the networks. doInBackground first makes sure
 * Wi‑Fi is on, then sends each network to the add method for its type: open, WEP or WPA. Every add
 * method builds a WifiConfiguration from createConfiguration, sets its security fields, and hands
 * it to addConfiguration, which replaces any entry with the same SSID. onPostExecute gives the
 * per-network results to the listener, or null if Wi‑Fi could not be turned on.
 */
package com.solroza.wifipassword;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.solroza.wifipassword.models.AddedNetwork;
import com.solroza.wifipassword.models.WifiInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Result list order follows the iteration order of the copied HashSet, not the caller's order.
 */
public final class AddNetworksTask extends AsyncTask<Void, Object, List<AddedNetwork>> {

    private final WifiManager wifiManager;
    private Set<WifiInfo> networks;
    private onCompleteListener listener;

    public AddNetworksTask(WifiManager wifiManager, Set<WifiInfo> networks, onCompleteListener listener) {
        this.wifiManager = wifiManager;
        // Copies the set so the background loop does not iterate the caller's collection.
        this.networks = new HashSet<WifiInfo>(networks);
        this.listener = listener;
    }

    @Override
    protected List<AddedNetwork> doInBackground(Void... nothing) {
        // Holds one entry per input network, successful or not.
        List<AddedNetwork> addedNetworks = new ArrayList<AddedNetwork>();
        // Enable wifi so we can connect if needed
        if (!wifiManager.isWifiEnabled()) {
            // If the request to enable Wi‑Fi is refused, the task ends with a null result, and the
            // listener receives null instead of a list.
            if (!wifiManager.setWifiEnabled(true)) {
                return null;
            }
            // wait for wifi to be enabled, but not for long
            int triesLeft = 10;
            // Polls once a second with 10 tries, so it waits about 10 seconds before giving up
            // with a null result.
            while (!wifiManager.isWifiEnabled()) {
                if (triesLeft <= 0) {
                    return null;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                triesLeft--;
            }
        }
        // Add all configurations
        for (WifiInfo network : networks) {
            // Stays true for "nopass" and for an empty password. It is cleared only when a
            // password is present but the type is neither WEP nor WPA.
            boolean correctAuthType = true;
            // Stays false when a secured network has no password, so that network is reported as
            // failed without touching WifiManager.
            boolean addedOk = false;
            if (network.type.equals("nopass")) {
                addedOk = addOpenNetwork(wifiManager, network);
            } else if (network.password != null && !network.password.isEmpty()) {
                if (network.type.equals("WEP")) {
                    addedOk = addWepNetwork(wifiManager, network);
                } else if (network.type.equals("WPA")) {
                    addedOk = addWpaNetwork(wifiManager, network);
                } else {
                    correctAuthType = false;
                }
            }
            // Reports success only when the type was recognised and WifiManager accepted the
            // configuration.
            addedNetworks.add(new AddedNetwork(correctAuthType && addedOk, network.SSID));
        }
        return addedNetworks;
    }

    @Override
    protected void onPostExecute(List<AddedNetwork> result) {
        if (listener != null) {
            // Runs on the UI thread. A null listener means the result is dropped.
            listener.onComplete(result);
        }
    }

    /**
     * An interface to be implemented by any class that wishes to handle the result of
     * this task, i.e. the list of added networks.
     */
    public interface onCompleteListener {
        void onComplete(List<AddedNetwork> addedNetworks);
    }

    /**
     * Puts the password in key slot 0 and transmits with slot 0, so both must stay in step. A hex
     * password of length 10, 26 or 58 is stored raw. Any other password, such as "abc12345", is
     * wrapped in quotes.
     */
    static boolean addWepNetwork(WifiManager wifiMan, WifiInfo network) {
        WifiConfiguration config = createConfiguration(network);
        config.wepKeys[0] = quoteUnlessHex(network.password, 10, 26, 58);
        config.wepTxKeyIndex = 0;
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        return addConfiguration(wifiMan, config);
    }

    /**
     * A password of exactly 64 hex digits is used as the raw pre-shared key. Shorter passphrases,
     * such as "mypassword", are stored in quotes.
     */
    static boolean addWpaNetwork(WifiManager wifiMan, WifiInfo network) {
        WifiConfiguration config = createConfiguration(network);
        config.preSharedKey = quoteUnlessHex(network.password, 64);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        return addConfiguration(wifiMan, config);
    }

    /**
     * Helper method to add a new network to the WifiManager (wifi configurations)
     * and saves them. Existing configurations with the same SSID are replaced.
     */
    private static boolean addConfiguration(WifiManager wifiMan, WifiConfiguration config) {
        // If there is an existing configuration for the same SSID, remove it
        Integer existingId = findNetworkId(wifiMan, config.SSID);
        // The old entry is removed and saved before the new one is added, so one SSID never ends
        // up with two configurations.
        if (existingId != null) {
            wifiMan.removeNetwork(existingId);
            wifiMan.saveConfiguration();
        }
        // Add the new configuration
        if (wifiMan.addNetwork(config) >= 0) {
            wifiMan.saveConfiguration();
            return true;
        }
        return false;
    }

    /**
     * Clears the default bit sets so that each add method enables only the flags it sets itself.
     * The SSID goes through quoteUnlessHex with no lengths given, so any SSID of hex digits is
     * kept as is.
     */
    private static WifiConfiguration createConfiguration(WifiInfo network) {
        WifiConfiguration config = new WifiConfiguration();
        // Remove all default allowed... values
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // A null or empty SSID comes back as null from quote.
        config.SSID = quoteUnlessHex(network.SSID);
        config.hiddenSSID = network.hidden;
        return config;
    }

    static boolean addOpenNetwork(WifiManager wifiMan, WifiInfo network) {
        WifiConfiguration config = createConfiguration(network);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return addConfiguration(wifiMan, config);
    }

    /**
     * Helper method to find and return the network id of a configured network with the given SSID
     */
    static Integer findNetworkId(WifiManager wifiMan, String ssid) {
        // A null list, for example when the configured networks cannot be read, is treated the
        // same as finding no match.
        List<WifiConfiguration> configs = wifiMan.getConfiguredNetworks();

        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Exact string comparison, so callers must pass the SSID in the same quoted form
                // the configurations hold. The first match wins.
                if (config.SSID != null && config.SSID.equals(ssid)) {
                    return config.networkId;
                }
            }
        }
        return null;
    }

    /**
     * Requires at least one character, so an empty string never counts as hex.
     */
    private static final Pattern hexPattern = Pattern.compile("[0-9A-Fa-f]+");

    /**
     * With no lengths given, any hex string passes through unchanged. With lengths given, a hex
     * string of any other length is quoted, for example "abcd" with lengths 10 or 26 becomes
     * "\"abcd\"".
     */
    static String quoteUnlessHex(String input, int... hexItems) {
        // Values that are not hex keys must be enclosed in quotes
        if (!isHexKey(input, hexItems)) {
            return quote(input);
        }
        return input;
    }

    private static String quote(String input) {
        // Null or empty input gives null, not "\"\"".
        if (input == null || input.isEmpty()) {
            return null;
        }
        // Input already wrapped in quotes is returned unchanged, so it is never quoted twice.
        if (input.charAt(0) == '"' && input.charAt(input.length() - 1) == '"') {
            return input;
        }
        return '"' + input + '"';
    }

    private static boolean isHexKey(CharSequence input, int... hexItems) {
        if (input == null || !hexPattern.matcher(input).matches()) {
            return false;
        }

        // Without given lengths any hex string is accepted
        if (hexItems.length == 0) {
            return true;
        }

        // Accepts only when the length equals one of the given values.
        for (int item : hexItems) {
            if (input.length() == item) {
                return true;
            }
        }
        return false;
    }
}
