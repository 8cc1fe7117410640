/*
 * Runnable posted to the UI thread that shows the game-over popup for the thread's activity.
 */
package com.solroza.wifipassword.game;

class GameOverTask implements Runnable {
    final GameThread thread;

    GameOverTask(GameThread mThread) {
        thread = mThread;
    }

    @Override
    public void run() {
        GameActivity.showPopup(thread.activity, "GAMEOVER");
    }
}
