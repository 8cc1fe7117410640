/*
 * Hosts the game full-screen in landscape and shows the popups between rounds. onCreate creates
 * the GameView and a square popup size and stores both in static fields, which the static
 * showPopup reads later, so showPopup needs an activity that has already been created. The
 * thread's task classes reach showPopup through runOnUiThread. It replaces any popup still on
 * screen and hands clicks to a DialogButtonListener along with the state string, and onStop
 * dismisses whatever popup is left.
 */
package com.solroza.wifipassword.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.wifipassword.R;

public class GameActivity extends Activity {

    /**
     * Side length in pixels of the square popup, set on each onCreate.
     */
    private static int popupSize;
    static PopupWindow popupWindow;
    /**
     * Static so the static showPopup can anchor the popup to the current activity's view; each
     * onCreate replaces it.
     */
    private static GameView gameView;

    /**
     * API levels above ICE_CREAM_SANDWICH and below KITKAT get fullscreen with hidden navigation.
     * KITKAT and later use sticky immersive mode, so the bars hide again after a swipe. Older
     * levels are left unchanged.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // requestFeature has to come before any content is set, so it runs ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hideSystemUi();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        gameView = new GameView(this);
        setContentView(gameView);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // The popup is a square sized to 80% of the shorter screen side
        if (w < h) {
            // For example, a 1920 by 1080 display gives 1080 * 0.8 = 864, truncated to an int.
            popupSize = (int) (w * 0.8);
        } else {
            popupSize = (int) (h * 0.8);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps a popup from being left on screen once the activity has stopped.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    static void showPopup(Activity activity, String state) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.game_over_window, null);
        TextView messageText = popupView.findViewById(R.id.message_text);
        // A state outside these three cases keeps whatever text the inflated layout already holds.
        switch (state) {
            case "NEXTLEVEL":
                messageText.setText(activity.getString(R.string.round_complete));
                break;
            case "GAMEOVER":
                messageText.setText(activity.getString(R.string.game_over));
                break;
            case "COMPLETED":
                messageText.setText(activity.getString(R.string.congratulations));
                break;
        }
        // Only one popup is kept: any earlier one is dismissed before the static field is
        // replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popupView, popupSize, popupSize);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        RelativeLayout layout = popupView.findViewById(R.id.layout);
        layout.setOnClickListener(new DialogButtonListener(state, activity));
        // No window is shown while the activity is finishing, but the popup is still built and
        // stored, so onStop can dismiss it.
        if (!activity.isFinishing()) {
            popupWindow.showAtLocation(gameView, Gravity.CENTER, 0, 0);
        }
    }
}
