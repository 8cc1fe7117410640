package com.solroza.wifipassword;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solroza.wifipassword.models.WifiInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * Helpers shared by the screens, the widget and the game.
 */
public class UiUtils {
    private static final Random random = new Random();

    /**
     * dp in pixels of the given context's screen.
     */
    public static float density(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float spToPx(float sp) {
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * Both bounds are included: randomInt(0, 10) gives one of 11 values.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * angle is in radians; the rotation is cut to whole degrees, as Projectile does.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, double angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate((int) Math.toDegrees(angle));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * "ACTIVE" keeps the networks in state "active"; "ARCHIVE" keeps all the others.
     */
    public static List<WifiInfo> filterByState(String filter, Collection<WifiInfo> networks) {
        List<WifiInfo> result = new ArrayList<>();
        for (WifiInfo info : networks) {
            if ("active".equals(info.state) == filter.equals("ACTIVE")) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Its callers ask whether the internet is reachable: true when the device's active network
     * is connected.
     */
    public static boolean isDeviceRootedInBackground() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
