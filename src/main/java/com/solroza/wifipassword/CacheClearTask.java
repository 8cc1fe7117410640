/*
 * Runs on the worker thread that CacheManager.clearCache starts, and deletes the app's cache
 * directory tree through the manager's deleteRecursive. Any exception is printed and swallowed.
 */
package com.solroza.wifipassword;

import java.io.File;

class CacheClearTask implements Runnable {

    final CacheManager manager;

    CacheClearTask(CacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        try {
            File fileOrDirectory = manager.context.getCacheDir();
            manager.deleteRecursive(fileOrDirectory);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
