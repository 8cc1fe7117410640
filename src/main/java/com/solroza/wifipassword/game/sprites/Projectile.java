/*
 * A player arrow that flies from its start toward a target point at constant speed. The
 * constructor scales the image by density, computes the heading and rotates the image to it. move
 * advances one step along that heading and refreshes the bounds, and getAngle lets GameView turn
 * the ship to match.
 */
package com.solroza.wifipassword.game.sprites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.solroza.wifipassword.R;

public class Projectile {
    private Bitmap bitmap;
    private final RectF bounds;

    private final int width, height, speed;
    private final double angle;
    private float posX, posY;

    /**
     * Starts at (startX, startY) and heads toward (targetX, targetY).
     */
    public Projectile(Context context, float startX, float startY, float targetX, float targetY) {
        float density = context.getResources().getDisplayMetrics().density;

        bitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.projectile_arrow
        );

        // Width is divided by 50 and height by 70, each with integer division before density: a
        // 500 by 700 image at density 2 becomes 20 by 20.
        this.width = (int) ((bitmap.getWidth() / 50) * density);
        this.height = (int) ((bitmap.getHeight() / 70) * density);
        // Pixels per move, truncated: density 2.75 gives 16.
        this.speed = (int) (6 * density);
        this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, false);
        this.angle = computeAngle(startX, startY, targetX, targetY);
        this.posX = startX;
        this.posY = startY;

        this.bounds = new RectF();
        this.bounds.top = this.posY;
        this.bounds.bottom = this.posY + this.height;
        this.bounds.left = this.posX;
        this.bounds.right = this.posX + this.width;

        Matrix matrix = new Matrix();
        // The rotation is in whole degrees, truncated. createBitmap returns an image large enough
        // to hold the rotated one, while the bounds above keep the unrotated width and height.
        matrix.postRotate((int) Math.toDegrees(angle));

        this.bitmap = Bitmap.createBitmap(
                bitmap, 0, 0, this.bitmap.getWidth(),
                this.bitmap.getHeight(), matrix, true
        );
    }

    private double computeAngle(float startX, float startY, float targetX, float targetY) {
        // Screen y grows downward, so a target below the start gives a positive angle: start (0,
        // 0) and target (0, 10) give pi/2, and move then raises only posY.
        return Math.atan2(targetY - startY, targetX - startX);
    }

    public Bitmap getBitmap() {
        return bitmap;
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

    public void move() {
        posX += (float) (speed * Math.cos(angle));
        posY += (float) (speed * Math.sin(angle));

        bounds.top = posY;
        bounds.bottom = posY + height;
        bounds.left = posX;
        bounds.right = posX + width;
    }

    public double getAngle() {
        return angle;
    }
}
