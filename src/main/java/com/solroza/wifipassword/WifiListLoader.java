package com.solroza.wifipassword;

import android.os.Handler;

import com.solroza.wifipassword.models.WifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the networks saved on the device from the system's Wi-Fi configuration, which only root
 * may read, on a thread of its own. The answer is posted through the handler: "no root" when the
 * device has no su, "command run error" when su did not read the configuration, else "active list
 * is loaded" with the networks found, each active and dated now.
 */
public class WifiListLoader implements Runnable {

    public interface AsyncResponse {
        void onResult(String event, List<WifiInfo> list);
    }

    private static final String[] SU_PATHS = {"/system/xbin/su", "/system/bin/su", "/sbin/su", "/su/bin/su"};
    /**
     * Android 8 and later keep the networks in WifiConfigStore.xml, older versions in
     * wpa_supplicant.conf.
     */
    private static final String READ_CONFIG = "cat /data/misc/wifi/WifiConfigStore.xml || cat /data/misc/wifi/wpa_supplicant.conf";

    private final Handler handler;
    private final AsyncResponse response;

    public WifiListLoader(Handler handler, AsyncResponse response) {
        this.handler = handler;
        this.response = response;
    }

    public void load() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        String su = null;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                su = path;
            }
        }
        if (su == null) {
            handler.post(new Result("no root", new ArrayList<WifiInfo>()));
            return;
        }
        try {
            Process process = new ProcessBuilder(su, "-c", READ_CONFIG).start();
            String config = read(process.getInputStream());
            if (process.waitFor() != 0) {
                handler.post(new Result("command run error", new ArrayList<WifiInfo>()));
            } else {
                handler.post(new Result("active list is loaded", parse(config)));
            }
        } catch (IOException | InterruptedException e) {
            handler.post(new Result("command run error", new ArrayList<WifiInfo>()));
        }
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Networks of either file: a &lt;Network&gt; element of WifiConfigStore.xml or a network={…}
     * block of wpa_supplicant.conf. A pre-shared key makes it WPA, a WEP key WEP, neither an open
     * network ("nopass").
     */
    static List<WifiInfo> parse(String config) {
        List<WifiInfo> networks = new ArrayList<>();
        Matcher block = Pattern.compile("<Network>(.*?)</Network>|network=\\{(.*?)\\}", Pattern.DOTALL).matcher(config);
        while (block.find()) {
            String entry = block.group(1) != null ? block.group(1) : block.group(2);
            String ssid = find(entry, "name=\"SSID\">&quot;(.*?)&quot;<|\\sssid=\"(.*?)\"\\n");
            String psk = find(entry, "name=\"PreSharedKey\">&quot;(.*?)&quot;<|\\spsk=\"(.*?)\"\\n");
            String wep = find(entry, "<item value=\"&quot;(.*?)&quot;\"|\\swep_key0=\"(.*?)\"\\n");
            boolean hidden = entry.contains("name=\"HiddenSSID\" value=\"true\"") || entry.contains("scan_ssid=1");
            if (ssid != null) {
                String type = psk != null ? "WPA" : wep != null ? "WEP" : "nopass";
                String password = psk != null ? psk : wep != null ? wep : "";
                networks.add(new WifiInfo(ssid, password, type, hidden, new Date(), "active", ""));
            }
        }
        return networks;
    }

    /**
     * The first group that matched, with the XML entities of the store file turned back into
     * characters; null when nothing matched.
     */
    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) {
            return null;
        }
        String value = m.group(1) != null ? m.group(1) : m.group(2);
        return value.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }

    private class Result implements Runnable {
        final String event;
        final List<WifiInfo> networks;

        Result(String event, List<WifiInfo> networks) {
            this.event = event;
            this.networks = networks;
        }

        @Override
        public void run() {
            response.onResult(event, networks);
        }
    }
}
