/*
 * Click handler for a popup's button: it dismisses the shared popup window, clears the game
 * thread's pause flag, and closes the activity for any action except "NEXTLEVEL".
 */
package com.solroza.wifipassword.game;

import android.app.Activity;
import android.view.View;

final class DialogButtonListener implements View.OnClickListener {
    final String action;
    final Activity activity;

    DialogButtonListener(String action, Activity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GameActivity.popupWindow.dismiss();

        GameThread.paused = false;

        if (!action.equals("NEXTLEVEL"))
            activity.finish();
    }
}
