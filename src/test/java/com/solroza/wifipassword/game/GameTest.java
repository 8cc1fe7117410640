/*
 * Drives the game through a real GameActivity and its GameView, with the game thread running on
 * its own. Each test builds the activity and calls surfaceCreated to start the thread, and
 * surfaceDestroyed ends it afterwards. Private GameThread fields are read and set through
 * reflection to force the end of a level, of the game or of the shields. awaitPopup then polls,
 * with the main looper idled in each round, until the popup appears. Static GameThread state such
 * as playerBullets, paused and weaponMode persists from one test to the next, so setup clears the
 * bullets.
 */
package com.solroza.wifipassword.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.wifipassword.R;
import com.solroza.wifipassword.UiUtils;
import com.solroza.wifipassword.game.sprites.Enemy;
import com.solroza.wifipassword.game.sprites.Projectile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private GameView view;

    @Before
    public void startGame() {
        // playerBullets is static, and clearing it means the counts asserted below start at zero.
        GameThread.playerBullets.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // The GameView is the first child of the content frame.
        view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // What the system does once the window's surface exists: the game thread starts.
        view.surfaceCreated(view.getHolder());
    }

    @After
    public void stopGame() {
        // Each test started one game thread in startGame; this call matches that start.
        view.surfaceDestroyed(view.getHolder());
    }

    private void tap(float x, float y) {
        // The arguments are downTime, eventTime, action, x, y and metaState; one ACTION_DOWN is
        // enough to fire a shot.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void tapFiresAShotThatTheThreadMoves() throws InterruptedException {
        shotFlies();
    }

    private void shotFlies() throws InterruptedException {
        // A tap at 80% of the width and 20% of the height lands up and to the right of the ship,
        // so the shot's x should grow.
        tap(view.getWidth() * 0.8f, view.getHeight() * 0.2f);
        assertEquals(1, GameThread.playerBullets.size());
        Projectile shot = GameThread.playerBullets.peek();
        // It leaves 5dp left of the ship's origin, toward the tap, up and to the right.
        float startX = GameView.originX - UiUtils.dpToPx(5, activity);
        // This waits up to 200 × 10 ms = 2 s for the thread to move the shot at least once.
        for (int i = 0; i < 200 && shot.getX() == startX; i++) {
            Thread.sleep(10);
        }
        assertTrue(shot.getX() > startX);
    }

    private GameThread thread() throws Exception {
        // gameThread is private, so reflection is the only way to reach the running thread.
        Field field = GameView.class.getDeclaredField("gameThread");
        field.setAccessible(true);
        return (GameThread) field.get(view);
    }

    private static void set(GameThread thread, String name, int value) throws Exception {
        Field field = GameThread.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(thread, value);
    }

    private TextView awaitPopup() throws InterruptedException {
        // This polls for up to 300 × 10 ms = 3 s. The popup is shown through main-thread work, so
        // the looper is idled in each round.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (GameActivity.popupWindow != null && GameActivity.popupWindow.isShowing()) {
                return GameActivity.popupWindow.getContentView().findViewById(R.id.message_text);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no popup");
    }

    @Test
    public void lastTargetEndsTheLevelWithItsPopupAndATapGoesOn() throws Exception {
        set(thread(), "targetsLeft", 0);
        // A target count of zero makes the running thread end the level on its own.
        TextView message = awaitPopup();
        assertEquals(activity.getString(R.string.round_complete), message.getText().toString());
        assertTrue(GameThread.paused);
        Field targets = GameThread.class.getDeclaredField("targetsLeft");
        targets.setAccessible(true);
        // The count is refilled to 150 for the next level.
        assertEquals(150, targets.getInt(thread()));
        GameActivity.popupWindow.getContentView().performClick();
        assertFalse(GameThread.paused);
        assertFalse(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGameLeftDuringItsPopupDoesNotFreezeTheNextGame() throws Exception {
        // weaponMode is static, so this value carries over into the game that startGame builds
        // below.
        GameThread.weaponMode = 2;
        set(thread(), "targetsLeft", 0);
        awaitPopup();
        // Home: the surface goes, then the activity stops.
        view.surfaceDestroyed(view.getHolder());
        // The order is the one a Home press gives: the surface is destroyed first, then the
        // activity pauses and stops.
        controller.pause().stop();
        // A fresh activity and thread are built while the popup's paused state may still be set.
        // The checks below require the invaders to move and a shot to fly.
        startGame();
        Field field = GameThread.class.getDeclaredField("invaders");
        field.setAccessible(true);
        Queue<Enemy> invaders = (Queue<Enemy>) field.get(thread());
        // This waits up to 2 s for the new thread to spawn its first invader.
        for (int i = 0; i < 200 && invaders.isEmpty(); i++) {
            Thread.sleep(10);
        }
        Enemy invader = invaders.peek();
        float startX = invader.getX();
        for (int i = 0; i < 200 && invader.getX() == startX; i++) {
            Thread.sleep(10);
        }
        // With a delta of 0 this is an exact comparison, so any movement passes.
        assertNotEquals(startX, invader.getX(), 0);
        shotFlies();
    }

    @Test
    public void finalLevelCompletesTheGameAndTheTapLeaves() throws Exception {
        GameThread thread = thread();
        set(thread, "level", 5);
        set(thread, "targetsLeft", 0);
        // At level 5, finishing the targets ends the whole game instead of going on to the next
        // level.
        assertEquals(activity.getString(R.string.congratulations), awaitPopup().getText().toString());
        GameActivity.popupWindow.getContentView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastShieldLostIsGameOver() throws Exception {
        set(thread(), "shieldsLeft", 0);
        assertEquals(activity.getString(R.string.game_over), awaitPopup().getText().toString());
        GameActivity.popupWindow.getContentView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void powerUpWeaponsFireMoreShotsUntilTheirChargesRunOut() {
        // Pausing keeps the thread from touching the shots, so only the taps change the counts.
        // The numbers run as follows. Mode 1 fires 2 shots: 2, then 4, and its 2 charges are used
        // up, so the mode drops to 0. Mode 0 fires 1 shot: 5. Mode 2 fires 3 shots: 8, and its
        // timer drops from 20 to 19.
        GameThread.paused = true;
        GameThread.weaponMode = 1;
        GameThread.weaponTimer = 2;
        tap(200, 100);
        assertEquals(2, GameThread.playerBullets.size());
        assertEquals(1, GameThread.weaponMode);
        tap(200, 100);
        assertEquals(4, GameThread.playerBullets.size());
        assertEquals(0, GameThread.weaponMode);
        tap(200, 100);
        assertEquals(5, GameThread.playerBullets.size());

        GameThread.weaponMode = 2;
        GameThread.weaponTimer = 20;
        tap(200, 100);
        assertEquals(8, GameThread.playerBullets.size());
        assertEquals(19, GameThread.weaponTimer);
    }
}
