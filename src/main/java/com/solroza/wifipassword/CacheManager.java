/*
 * Empties the app's cache directory without blocking the caller: clearCache starts a new thread
 * running CacheClearTask, which reads this manager's context and calls deleteRecursive on the
 * cache directory.
 */
package com.solroza.wifipassword;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class CacheManager {

    Context context;

    CacheManager(Context context) {
        this.context = context;
    }

    public void clearCache() {

        Thread thread = new Thread(new CacheClearTask(this));
        thread.start();
    }

    /**
     * Children are deleted before their directory, since File.delete only removes an empty
     * directory. The first child that fails stops the walk with false. A null or missing path also
     * returns false.
     */
    final boolean deleteRecursive(File f) {

        if (f != null && f.isDirectory()) {
            for (String child : f.list()) {

                if (!deleteRecursive(new File(f, child)))
                    return false;
            }
            Log.d("deleteDir", "path delete - " + f.getAbsolutePath());
            return f.delete();
        } else if (f != null && f.isFile()) {
            Log.d("deleteDir", "path delete - " + f.getAbsolutePath());
            return f.delete();
        } else
            return false;
    }
}
