/*
 * Runnable posted to the UI thread that shows the round-complete popup between levels.
 */
package com.solroza.wifipassword.game;

class NextLevelTask implements Runnable {
    final GameThread thread;

    NextLevelTask(GameThread mThread) {
        thread = mThread;
    }

    @Override
    public void run() {
        GameActivity.showPopup(thread.activity, "NEXTLEVEL");
    }
}
