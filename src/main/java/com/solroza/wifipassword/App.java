package com.solroza.wifipassword;

import android.app.Application;
import android.util.Log;

/**
 * The application object: reachable from anywhere through getInstance once the process has
 * started. Events go to the log.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static void logEvent(String category, String action) {
        Log.d("event", category + ": " + action);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
