/*
 * An enemy shot that flies in a straight line at constant speed. The constructor sizes its image
 * by screen density, fixes the travel angle from two points and rotates the image to match. Each
 * move call advances the position one speed step along that angle and rebuilds the bounds
 * rectangle.
 */
package com.solroza.wifipassword.game.sprites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.solroza.wifipassword.R;

public class Dart {
    private final RectF bounds;

    private final int width, height, speed;
    private final double angle;
    private float posX, posY;
    private Bitmap bitmap;

    /**
     * Starts at (originX, originY) and moves along the line from (fromX, fromY) through that
     * start, away from the first pair.
     */
    public Dart(Context context, float fromX, float fromY, float originX, float originY) {
        this.posX = originX;
        this.posY = originY;

        float density = context.getResources().getDisplayMetrics().density;
        this.bitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.enemy_projectile
        );

        // Width uses integer division before density, while height divides by a double: a 300 by
        // 450 image at density 2 becomes 40 by 40.
        this.width = (int) ((bitmap.getWidth() / 15) * density);
        this.height = (int) ((bitmap.getHeight() / 22.5) * density);
        // Pixels per move, truncated: density 2 gives 5 and density 1.5 gives 3.
        this.speed = (int) (density * 2.5);

        this.bitmap = Bitmap.createScaledBitmap(
                bitmap, this.width,
                this.height, false
        );

        this.bounds = new RectF();
        this.bounds.top = originY;
        this.bounds.bottom = originY + this.height;
        this.bounds.left = originX;
        this.bounds.right = originX + this.width;

        this.angle = computeAngle(fromX, fromY, originX, originY);

        Matrix matrix = new Matrix();
        // The rotation is the travel angle in degrees, cut to an int, plus a quarter turn; the
        // bounds keep the unrotated width and height.
        matrix.postRotate((int) Math.toDegrees(angle) + 90);

        this.bitmap = Bitmap.createBitmap(
                bitmap, 0, 0, this.bitmap.getWidth(),
                this.bitmap.getHeight(), matrix, true
        );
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
        // Screen y grows downward, so an angle of pi/2 adds speed to posY alone and moves the shot
        // straight down.
        posX += (float) (speed * Math.cos(angle));
        posY += (float) (speed * Math.sin(angle));

        bounds.top = posY;
        bounds.bottom = posY + height;
        bounds.left = posX;
        bounds.right = posX + width;
    }

    private double computeAngle(float fromX, float fromY, float originX, float originY) {
        // Direction from (fromX, fromY) to the start point, so the shot keeps going away from the
        // first point.
        return Math.atan2(originY - fromY, originX - fromX);
    }
}
