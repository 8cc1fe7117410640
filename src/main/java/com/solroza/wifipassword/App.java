/*
 * Sets a static handle to itself in onCreate and owns one Billing object, built with this
 * Application and a PublicKeyConfig, which getSharedState returns to every caller.
 */
package com.solroza.wifipassword;

import android.app.Application;
import android.util.Log;

import org.solovyev.android.checkout.Billing;

/**
 * The application object: reachable from anywhere through getInstance once the process has
 * started. It holds the one billing connection that every screen shares. Events go to the log.
 */
public class App extends Application {
    private static App instance;
    private final Billing billing = new Billing(this, new PublicKeyConfig(this));

    public static App getInstance() {
        // Null until onCreate has assigned it.
        return instance;
    }

    public Billing getSharedState() {
        return billing;
    }

    public static void logEvent(String category, String action) {
        // Category and action form one debug line under the tag event, e.g. menu and open give
        // "menu: open".
        Log.d("event", category + ": " + action);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
