/*
 * Draws a scanner overlay: a translucent dark fill over the whole view, with a centred square
 * cleared to transparency and outlined in white. The constructor sets up the two paints once. Each
 * onDraw call recomputes the square from the current view size, so the box follows any change in
 * layout.
 */
package com.solroza.wifipassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class CameraPreviewBox extends View {

    public final Paint borderPaint = new Paint();
    public final Paint clearPaint = new Paint();
    public final Rect previewRect = new Rect();

    public final Rect viewBounds = new Rect();

    public CameraPreviewBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer gives the CLEAR mode a bitmap of this view's own to erase, so the hole
        // turns transparent.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4f);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The whole canvas is tinted first, so the clear step below has something to cut out.
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.semi_transparent_black));

        int width = getWidth();
        int height = getHeight();
        viewBounds.set(0, 0, width, height);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        //Рисуем поле сканера
        int halfSize = Math.min(getWidth() / 4, getHeight() / 4);
        // The half-size is a quarter of the smaller side, so the square spans half of that side.
        // For example, a 1080x1920 view gives min(270, 480) = 270, and the square runs from (270,
        // 690) to (810, 1230).
        previewRect.set(
                centerX - halfSize,
                centerY - halfSize,
                centerX + halfSize,
                centerY + halfSize
        );

        // Рисуем область прозрачной, а рамку поверх нее
        canvas.drawRect(previewRect, clearPaint);
        // The 4px stroke is centred on the edge. Drawing it after the clear keeps both halves of
        // the stroke; drawing it before would let the clear erase its inner half.
        canvas.drawRect(previewRect, borderPaint);
    }
}
