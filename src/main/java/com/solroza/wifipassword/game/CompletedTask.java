/*
 * Runnable posted to the UI thread that shows the popup for finishing every level.
 */
package com.solroza.wifipassword.game;

class CompletedTask implements Runnable {
    final GameThread thread;

    CompletedTask(GameThread mThread) {
        thread = mThread;
    }

    @Override
    public void run() {
        GameActivity.showPopup(thread.activity, "COMPLETED");
    }
}
