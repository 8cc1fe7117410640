/*
 * An enemy ship that enters at the right edge and flies horizontally while drifting up and down at
 * random. It comes in a small one-hit form and a large ten-hit form, each sized as a fraction of
 * the screen. flip reverses its heading and mirrors its image, move steps it and refreshes its
 * bounds, and registerHit counts down the hits left.
 */
package com.solroza.wifipassword.game.sprites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.solroza.wifipassword.R;
import com.solroza.wifipassword.UiUtils;

public class Enemy {
    private final RectF bounds;
    private final float width, height, speed;
    /**
     * dirLeft and dirRight are fixed codes compared against direction.
     */
    private final int dirLeft, dirRight, screenHeight, screenWidth;
    private float posX, posY;
    private boolean large;
    private int direction, hits;
    private Bitmap bitmap;

    public Enemy(Context context, int screenWidth, int screenHeight, boolean large) {
        dirLeft = 1;
        dirRight = 2;
        direction = dirLeft;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.bounds = new RectF();
        // Starts at x = screenWidth, just past the right edge, heading left.
        this.posX = screenWidth;
        // Spawns in the upper part only. A screen height of 1000 gives a range of 0..588.
        this.posY = UiUtils.randomInt(0, (int) (screenHeight / 1.7));
        this.large = large;

        if (!large) {
            // Small enemies take one tenth of the screen each way and one hit: a 1080 by 1920
            // screen gives 108 by 192.
            this.width = screenWidth / 10;
            this.height = screenHeight / 10;
            this.hits = 1;

            bitmap = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.enemy
            );

            bitmap = Bitmap.createScaledBitmap(bitmap, (int) this.width, (int) this.height, false);
        } else {
            // Large enemies take one sixth of the screen each way and need ten hits.
            this.hits = 10;
            this.width = screenWidth / 6;
            this.height = screenHeight / 6;

            bitmap = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.enemy_big
            );

            bitmap = Bitmap.createScaledBitmap(bitmap, (int) this.width, (int) this.height, false);
        }

        // Horizontal pixels per move, drawn once at random and fixed for this enemy.
        speed = UiUtils.dpToPx(UiUtils.randomInt(1, 4) + 1);
    }

    /**
     * Heads left when posX is at or past screenWidth - width, otherwise right. With screenWidth
     * 1080 and width 108, posX 1000 turns left and posX -20 turns right. The image is mirrored on
     * every call, whichever direction results.
     */
    public void flip() {
        if (posX >= screenWidth - width)
            direction = dirLeft;
        else
            direction = dirRight;

        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);

        bitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix, false
        );
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHits() {
        return hits;
    }

    public float getWidth(){
        return width;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public boolean isLarge() {
        return large;
    }

    public void registerHit() {
        hits -= 1;
    }

    /**
     * Bounds are filled only here, so they stay empty until the first move.
     */
    public void move() {
        if (direction == dirLeft)
            posX -= speed;

        if (direction == dirRight)
            posX += speed;

        // The vertical drift keeps the enemy in a band: above the top it can only step down, below
        // screenHeight / 1.7 it can only step up, and in between it can step either way.
        if (posY < 0)
            posY += UiUtils.dpToPx(UiUtils.randomInt(0, 5));
        else if (posY > (screenHeight / 1.7))
            posY += UiUtils.dpToPx(UiUtils.randomInt(-5, 0));
        else
            posY += UiUtils.dpToPx(UiUtils.randomInt(-5, 5));

        bounds.top = posY;
        bounds.bottom = posY + height;
        bounds.left = posX;
        bounds.right = posX + width;
    }

}
