/*
 * A weapon pickup that falls straight down the screen. The type string selects its image, which is
 * scaled by density. Each move call lowers it by a fixed step and updates only the vertical edges
 * of its bounds, because x never changes.
 */
package com.solroza.wifipassword.game.sprites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.solroza.wifipassword.R;

public class PowerUp {
    private Bitmap bitmap;
    private final RectF bounds;

    private final int width, height, speed;
    private float posX, posY;
    private String type;

    /**
     * type must be "Double" or "Spread"; any other string leaves bitmap null, and the size
     * calculation below throws a NullPointerException.
     */
    public PowerUp(Context context, float x, float y, String type) {
        this.posX = x;
        this.posY = y;

        float density = context.getResources().getDisplayMetrics().density;
        this.type = type;

        switch (type) {
            case "Double":
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.projectile_double
                );
                break;

            case "Spread":
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.projectile_spread
                );
                break;
        }

        // The integer division by 10 happens before density: a 205-pixel-wide image at density 3
        // gives 20 * 3 = 60.
        this.width = (int) ((bitmap.getWidth() / 10) * density);
        this.height = (int) ((bitmap.getHeight() / 10) * density);
        // Pixels fallen per move, truncated: density 2 gives 5 and density 1.5 gives 3.
        this.speed = (int) (density * 2.5);
        this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, false);
        this.bounds = new RectF();

        this.bounds.top = y;
        this.bounds.bottom = y + this.height;
        this.bounds.left = x;
        this.bounds.right = x + this.width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getBounds() {
        return bounds;
    }

    public String getType() {
        return type;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public void move() {
        posY += speed;

        bounds.top = posY;
        bounds.bottom = posY + height;
    }
}
