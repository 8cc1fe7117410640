/*
 * Wraps the default SharedPreferences in static getters and setters, and turns the network and
 * widget sets into JSON with one shared Gson. Every write uses apply, so it is in memory at once
 * and on disk later, and a read right after already sees the new value. The save methods take a
 * context while the parse methods take JSON text, so callers read the stored string with getString
 * and pass it in.
 */
package com.solroza.wifipassword;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solroza.wifipassword.models.WifiInfo;
import com.solroza.wifipassword.models.WifiInfoWidget;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's default preferences. The network list ("mMainList") and the widget's list
 * ("WIDGET_LIST") are kept there as JSON.
 */
public class PrefsHelper {
    private static final Gson gson = new Gson();

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveWifiList(Context context, Set<WifiInfo> networks) {
        // The whole set is rewritten on each save, e.g. a set of two networks becomes a JSON array
        // of two objects.
        putString(context, "mMainList", gson.toJson(networks));
    }

    public static Set<WifiInfo> parseWifiList(String json) {
        // The TypeToken keeps the element type, which Gson needs to build WifiInfo objects; null
        // input gives null, and malformed JSON throws a JsonSyntaxException.
        return gson.fromJson(json, new TypeToken<HashSet<WifiInfo>>() {}.getType());
    }

    public static void saveWidgetList(Context context, Set<WifiInfoWidget> networks) {
        putString(context, "WIDGET_LIST", gson.toJson(networks));
    }

    public static Set<WifiInfoWidget> parseWidgetList(String json) {
        return gson.fromJson(json, new TypeToken<HashSet<WifiInfoWidget>>() {}.getType());
    }
}
