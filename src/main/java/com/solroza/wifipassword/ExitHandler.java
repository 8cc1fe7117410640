/*
 * Holds the main screen and, when onExit is called, builds a CacheManager on it to clear the
 * cache.
 */
package com.solroza.wifipassword;

/**
 * Runs as the main screen is left with Back: the app's cache is cleared on the way out.
 */
class ExitHandler {
    final MainActivity activity;

    ExitHandler(MainActivity activity) {
        this.activity = activity;
    }

    void onExit() {
        new CacheManager(activity).clearCache();
    }
}
