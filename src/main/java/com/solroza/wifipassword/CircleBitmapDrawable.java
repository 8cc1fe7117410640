/*
 * Draws a bitmap clipped to a circle around the point (width/2, height/2) of its bounds,
 * optionally with a white ring around it. onBoundsChange sets the centre and radius that draw
 * uses, so the circle takes its size from the bounds. With a border, draw paints a white disc of
 * the full radius first, then paints the bitmap disc over it, shrunk by the border width.
 */
package com.solroza.wifipassword;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

    private final BitmapShader shader;
    private final Paint paint;
    int radius, centerX, centerY;
    private boolean bordered = false;
    private int borderWidth = 0;
    private Paint borderPaint;

    public CircleBitmapDrawable(Bitmap bitmap) {
        // CLAMP repeats the bitmap's edge pixels beyond its size, so a circle larger than the
        // image is filled with edge colour and the image is not tiled.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {

        if (bordered)
            canvas.drawCircle(centerX, centerY, radius, borderPaint);

        // With no border, borderWidth stays 0 and the bitmap fills the whole radius. With a
        // border, radius 30 gives a bitmap disc of radius 26 inside a 4-pixel white rim.
        canvas.drawCircle(centerX, centerY, radius - borderWidth, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        centerX = bounds.width() / 2;
        centerY = bounds.height() / 2;

        // The shorter side sets the radius. Bounds of 100x60 give radius 30 around (50,30), so the
        // circle fits inside them.
        if (bounds.width() <= bounds.height()) {
            radius = bounds.width() / 2;
        } else {
            radius = bounds.height() / 2;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public CircleBitmapDrawable(Bitmap bitmap, boolean bordered) {
        this(bitmap);

        if (bordered) {
            this.bordered = true;
            borderWidth = 4;

            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            borderPaint.setStrokeWidth(.75f);
            borderPaint.setColor(Color.WHITE);
        }
    }
}
