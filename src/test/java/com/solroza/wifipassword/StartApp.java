/*
 * Builds the chosen activity, fakes the window's surfaces and composes one picture from the view
 * tree and those surfaces. The DrawnSurfaceView shadow gives every SurfaceView its own
 * BitmapHolder, so a drawing thread's lockCanvas draws straight into a bitmap. start creates each
 * holder only after setup has laid the views out, because the bitmap takes the view's size. It
 * runs the main looper in rounds, draws the decor view, pastes each surface bitmap at its window
 * position, and then destroys the holders.
 */
package com.solroza.wifipassword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a user would, with Robolectric as the device: the manifest's launcher
 * activity, or the one named by -Dactivity, in the orientation that the manifest gives, lets it settle and writes a PNG of its window to
 * target/screen.png. Not a test: the README's start command runs it on its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.DrawnSurfaceView.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty value, the default, picks the launcher activity; for example
        // -Dactivity=com.solroza.wifipassword.game.GameActivity picks that class instead.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // The screen comes up in the orientation that the manifest asks for.
        if (context.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // This has to happen before buildActivity, so that the activity is created with a
            // landscape configuration rather than rotated afterwards.
            RuntimeEnvironment.setQualifiers("+land");
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the decor view is attached
        // and has a size when the surfaces are created below.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // As the system does once the window is shown: each surface is created, and whatever
        // draws into it (the game's thread) starts.
        List<SurfaceView> surfaces = new ArrayList<>();
        findSurfaces(root, surfaces);
        for (SurfaceView surface : surfaces) {
            ((BitmapHolder) surface.getHolder()).create(surface.getWidth(), surface.getHeight());
        }
        // Twenty rounds of idling and a 100 ms sleep give posted main-thread work and any drawing
        // thread about two seconds to reach a steady frame.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // This pass leaves out what was drawn into the surfaces, so their bitmaps are painted over
        // it afterwards, in tree order.
        root.draw(canvas);
        for (SurfaceView surface : surfaces) {
            BitmapHolder holder = (BitmapHolder) surface.getHolder();
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            // The holder's lock is held during the copy, so a drawer that locks the same holder
            // cannot be halfway through a frame.
            synchronized (holder) {
                canvas.drawBitmap(holder.bitmap, at[0], at[1], null);
            }
            // surfaceDestroyed is sent to each callback, as when a window goes away, so the drawer
            // is told that its surface has gone.
            holder.destroy();
        }
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + type.getName() + " written to " + file);
    }

    /**
     * Walks the tree depth-first and adds SurfaceViews in drawing order, so a later surface is
     * pasted over an earlier one.
     */
    private static void findSurfaces(View view, List<SurfaceView> found) {
        if (view instanceof SurfaceView) {
            found.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSurfaces(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** A SurfaceView whose surface is a bitmap, so that what is drawn into it can be seen. */
    @Implements(SurfaceView.class)
    public static class DrawnSurfaceView extends ShadowSurfaceView {
        /**
         * There is one holder per shadow, and so one per SurfaceView; it lasts as long as the
         * view.
         */
        private final BitmapHolder holder = new BitmapHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * A SurfaceHolder whose surface is only a bitmap. Its size and format setters do nothing, and
     * getSurface gives null.
     */
    static class BitmapHolder implements SurfaceHolder {
        private final List<Callback> callbacks = new ArrayList<>();
        Bitmap bitmap;

        void create(int width, int height) {
            // The bitmap exists before any callback runs, so lockCanvas already works inside
            // surfaceCreated.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A copy is iterated, so a callback that adds or removes itself during the call does
            // not break the loop.
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.surfaceCreated(this);
                // The format argument is 0 because the bitmap's format is fixed at ARGB_8888.
                callback.surfaceChanged(this, 0, width, height);
            }
        }

        void destroy() {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.surfaceDestroyed(this);
            }
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        /**
         * Before create this gives null. Each call wraps the same bitmap, so every frame draws
         * over the previous one.
         */
        @Override public Canvas lockCanvas() { return bitmap == null ? null : new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /** A frame is shown about every 16 ms, as on a 60 Hz screen, which paces the drawer. */
        @Override public void unlockCanvasAndPost(Canvas canvas) {
            // Nothing is copied here, because the canvas already drew into the bitmap. The
            // interrupt flag is set again, so a drawer loop that checks it can still stop.
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        /**
         * This is valid only after create; before that, bitmap is null.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public Surface getSurface() { return null; }
    }
}
