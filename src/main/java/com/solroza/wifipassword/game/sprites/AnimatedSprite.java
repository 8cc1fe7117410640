/*
 * Plays a short explosion animation at a fixed spot, choosing one of six image sets by kind. The
 * constructor loads the kind's first image, scales it by screen density and places it so its
 * bottom edge sits at the given y. Each nextFrame call counts the frame down and swaps in the next
 * image of the set. It rescales that image and shifts the top so the bottom edge stays put, then
 * rebuilds the bounds rectangle to match.
 */
package com.solroza.wifipassword.game.sprites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.solroza.wifipassword.R;

public class AnimatedSprite {
    /**
     * scaledWidth and scaledHeight are the size of the current bitmap after rescaling; frame
     * starts at 4 and counts down.
     */
    private int scaledWidth, scaledHeight, frame;
    /**
     * posX never changes; posY changes whenever a frame of a different height is swapped in.
     */
    private final float density, posX;
    private final Context context;
    private float posY;
    private final RectF bounds;
    private Bitmap bitmap;
    /**
     * kind selects the image set, 1 to 6.
     */
    private final int kind;

    /**
     * kind must be 1 to 6: any other value leaves bitmap null, and rescaleBitmap then throws a
     * NullPointerException. (x, y) is where the bottom-left corner goes.
     */
    public AnimatedSprite(Context ctx, int x, int y, int explosionKind) {
        this.context = ctx;
        this.bounds = new RectF();
        this.posX = x;
        this.posY = y;
        this.kind = explosionKind;
        // Frame 4 pairs with the "_4" image loaded below.
        this.frame = 4;

        switch (explosionKind) {
            case 1:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion1_4);
                break;

            case 2:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion2_4);
                break;

            case 3:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion3_4);
                break;

            case 4:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion4_4);
                break;

            case 5:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion5_4);
                break;

            case 6:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion6_4);
                break;
        }

        // density has to be set before rescaleBitmap, which reads it.
        this.density = ctx.getResources().getDisplayMetrics().density;
        this.rescaleBitmap();
        // Subtracting the scaled height moves the top up so the bottom edge sits on the given y;
        // for example, y = 500 with a 120-pixel-tall image gives posY 380.
        this.posY -= bitmap.getHeight();
        this.updateBounds();
    }

    /**
     * Rebuilds the rectangle from posY and the current bitmap's size, so it must run after every
     * rescale and position change.
     */
    private void updateBounds() {
        bounds.top = posY;
        bounds.bottom = bounds.top + bitmap.getHeight();
        bounds.left = posX;
        bounds.right = bounds.left + bitmap.getWidth();
    }

    private void rescaleBitmap() {
        // The integer division happens before scaling by density: a 503-pixel-wide image at
        // density 2 gives 100 * 2 = 200.
        this.scaledWidth = (int) ((bitmap.getWidth() / 5) * density);
        this.scaledHeight = (int) ((bitmap.getHeight() / 5) * density);
        // Replaces bitmap with the scaled copy; passing false for the filter gives
        // nearest-neighbour scaling without smoothing.
        this.bitmap = Bitmap.createScaledBitmap(
                bitmap, this.scaledWidth,
                this.scaledHeight, false
        );
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getFrame() {
        return frame;
    }

    public int getScaledWidth() {
        return scaledWidth;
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

    /**
     * Steps the animation one frame, using the set picked by kind. Frame 3 loads the "_1" image,
     * frame 2 loads "_2", frame 1 loads "_3" and frame 0 loads "_0". After the swap the image is
     * rescaled and re-anchored at the same bottom edge.
     */
    public void nextFrame() {
        frame -= 1;

        switch (frame) {
            case 0:
                switch (kind) {
                    case 1:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion1_0);
                        break;

                    case 2:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion2_0);
                        break;

                    case 3:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion3_0);
                        break;

                    case 4:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion4_0);
                        break;

                    case 5:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion5_0);
                        break;

                    case 6:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion6_0);
                        break;
                }

                break;

            case 1:
                switch (kind) {
                    case 1:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion1_3);
                        break;

                    case 2:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion2_3);
                        break;

                    case 3:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion3_3);
                        break;

                    case 4:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion4_3);
                        break;

                    case 5:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion5_3);
                        break;

                    case 6:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion6_3);
                        break;
                }

                break;

            case 2:
                switch (kind) {
                    case 1:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion1_2);
                        break;

                    case 2:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion2_2);
                        break;

                    case 3:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion3_2);
                        break;

                    case 4:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion4_2);
                        break;

                    case 5:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion5_2);
                        break;

                    case 6:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion6_2);
                        break;
                }

                break;

            case 3:
                switch (kind) {
                    case 1:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion1_1);
                        break;

                    case 2:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion2_1);
                        break;

                    case 3:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion3_1);
                        break;

                    case 4:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion4_1);
                        break;

                    case 5:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion5_1);
                        break;

                    case 6:
                        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.explosion6_1);
                        break;
                }

                break;
        }

        // Height of the outgoing image, kept for comparison with the incoming one after it has
        // been rescaled.
        int tempHeight = this.scaledHeight;

        this.rescaleBitmap();
        // Moving the top by the height difference keeps the bottom edge fixed: going from 120 to
        // 150 pixels tall, posY decreases by 30, so the taller frame grows upward.
        this.posY += tempHeight - scaledHeight;
        this.updateBounds();
    }
}
