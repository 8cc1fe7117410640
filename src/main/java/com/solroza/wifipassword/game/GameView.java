/*
 * Hosts the game's drawing surface, starts and stops the game thread with the surface's lifetime,
 * and turns touches into player shots. On surface creation it records the screen width and the
 * ship's firing origin in static fields, then launches a GameThread; on destruction it stops that
 * thread and waits for it to end. Each new finger fires toward its own touch point using the
 * weapon selected by GameThread.weaponMode. The shots go into the shared GameThread.playerBullets
 * list, and the shared ship angle is updated to match.
 */
package com.solroza.wifipassword.game;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solroza.wifipassword.UiUtils;
import com.solroza.wifipassword.game.sprites.Projectile;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Public and static, set in surfaceCreated and zero until then; the fire methods read originX
     * and originY as the starting point of every shot.
     */
    public static float screenWidth, originX, originY;

    private GameThread gameThread;

    public GameView(Context context) {
        super(context);

        getHolder().addCallback(this);
    }

    /**
     * Spends one charge of the double or spread weapon; when the timer reaches exactly 0,
     * weaponMode reverts to 0, the single shot, which never calls this.
     */
    private void consumeWeaponCharge() {
        GameThread.weaponTimer -= 1;
        if (GameThread.weaponTimer == 0)
            GameThread.weaponMode = 0;
    }

    /**
     * One arrow from a point offset left and up from the firing origin, aimed at the touch; a
     * single shot uses no weapon charge.
     */
    private void fireSingle(float x, float y) {
        Projectile projectile = new Projectile(
                getContext(),
                originX - UiUtils.dpToPx(5, getContext()),
                originY - UiUtils.dpToPx(10, getContext()),
                x, y
        );

        GameThread.playerBullets.add(projectile);
        // The ship is turned to the direction of this shot.
        GameThread.shipAngle = projectile.getAngle();

        GameThread.soundPool.play(GameThread.shootSoundId, 1, 1, 0, 0, 1);
    }

    /**
     * The first arrow leaves the offset point (origin minus dpToPx(5), dpToPx(10)) aimed at the
     * touch. The second leaves the origin aimed at the touch plus those same offsets. Both
     * direction vectors work out to (x - originX + 5, y - originY + 10) in those units. The two
     * therefore fly exactly parallel, separated by the offset.
     */
    private void fireDouble(float x, float y) {
        Projectile first = new Projectile(
                getContext(),
                originX - UiUtils.dpToPx(5, getContext()),
                originY - UiUtils.dpToPx(10, getContext()),
                x, y
        );

        Projectile second = new Projectile(
                getContext(),
                originX,
                originY,
                x + UiUtils.dpToPx(5, getContext()),
                y + UiUtils.dpToPx(10, getContext())
        );

        GameThread.playerBullets.add(first);
        GameThread.playerBullets.add(second);
        GameThread.shipAngle = first.getAngle();

        GameThread.soundPool.play(GameThread.shootSoundId, 1, 1, 0, 0, 1);
        consumeWeaponCharge();
    }

    /**
     * Three arrows from the origin: one at the touch and two at points shifted by (+30, +35) and
     * (-30, -35) in dpToPx units. These fan out to either side of the center shot unless the touch
     * lies along that same diagonal from the origin.
     */
    private void fireSpread(float x, float y) {
        Projectile center = new Projectile(
                getContext(),
                originX,
                originY,
                x,
                y
        );

        Projectile left = new Projectile(
                getContext(),
                originX,
                originY,
                x + UiUtils.dpToPx(30, getContext()),
                y + UiUtils.dpToPx(35, getContext())
        );

        Projectile right = new Projectile(
                getContext(),
                originX,
                originY,
                x - UiUtils.dpToPx(30, getContext()),
                y - UiUtils.dpToPx(35, getContext())
        );

        GameThread.playerBullets.add(center);
        GameThread.playerBullets.add(left);
        GameThread.playerBullets.add(right);
        GameThread.shipAngle = center.getAngle();

        GameThread.soundPool.play(GameThread.shootSoundId, 1, 1, 0, 0, 1);
        consumeWeaponCharge();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action tells the first finger's ACTION_DOWN apart from a later finger's
        // ACTION_POINTER_DOWN.
        int action = event.getActionMasked();

        // Index of the pointer a POINTER_DOWN refers to, decoded from the action bits; for
        // ACTION_DOWN these bits are 0.
        int index = ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

        int count = event.getPointerCount();
        int[] pointersX = new int[count];
        int[] pointersY = new int[count];

        // Coordinates are truncated to whole pixels before aiming.
        for (int i = 0; i < count; i++) {
            pointersX[i] = (int) event.getX(i);
            pointersY[i] = (int) event.getY(i);
        }

        switch (action) {
            // The first finger fires at pointer 0; a weaponMode other than 0, 1 or 2 fires
            // nothing.
            case MotionEvent.ACTION_DOWN:
                float x = pointersX[0], y = pointersY[0];

                switch (GameThread.weaponMode) {
                    case 0: fireSingle(x, y); break;
                    case 1: fireDouble(x, y); break;
                    case 2: fireSpread(x, y); break;
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer arrays are read at the index of the finger that touched down.
                if (index < pointersX.length) {
                    x = pointersX[index];
                    y = pointersY[index];

                    switch (GameThread.weaponMode) {
                        case 0: fireSingle(x, y); break;
                        case 1: fireDouble(x, y); break;
                        case 2: fireSpread(x, y); break;
                    }
                }

                break;
        }

        // Returning true claims the whole gesture, so later pointer-down events keep arriving
        // here; moves and lifts fall through the switch and do nothing.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The origin sits dpToPx(40) from the left and dpToPx(30) above the bottom: with a height
        // of 1000 and dpToPx(30) of 60, originY is 940.
        int screenHeight = getHeight();
        screenWidth = getWidth();

        originX = UiUtils.dpToPx(40, getContext());
        originY = (screenHeight - UiUtils.dpToPx(30, getContext()));

        // The cast requires this view to be created with an Activity context; any other context
        // throws ClassCastException here.
        gameThread = new GameThread(getHolder(), getWidth(), getHeight(), (Activity) getContext());
        gameThread.setRunning(true);
        gameThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // setRunning(false) lets the thread's loop end, and the join is retried after every
        // interruption, so this method returns only once the thread has finished.
        boolean retry = true;

        gameThread.setRunning(false);

        while(retry) {
            try {
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
