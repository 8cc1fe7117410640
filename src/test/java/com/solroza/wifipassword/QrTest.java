package com.solroza.wifipassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrTest {
    /** What the card menu's QR item puts in the intent (MenuItemListener). */
    private static final String TEXT = "WIFI:T:WPA;S:Дом 5G;P:secret12;H:false;";

    private QRActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRActivity.class);
        intent.putExtra("qr_text", TEXT);
        return Robolectric.buildActivity(QRActivity.class, intent).setup().get();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new QRCodeReader().decode(image).getText();
    }

    @Test
    public void codeDrawnDecodesToTheTextShownUnderIt() throws Exception {
        QRActivity activity = start();
        ImageView qr = activity.findViewById(R.id.qr_view);
        assertEquals(TEXT, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertEquals(TEXT, ((TextView) activity.findViewById(R.id.network_name)).getText().toString());
    }

    @Test
    public void shareOffersTheImageThroughTheShareSheet() throws Exception {
        QRActivity activity = start();
        activity.findViewById(R.id.share_qr).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // What the share target reads through the app's FileProvider. The stream is left open:
        // closing it under Robolectric on Java 17 needs java.io opened to reflection.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        assertEquals(TEXT, decode(BitmapFactory.decodeStream(in)));
    }

    private static void touch(QRActivity activity, int action, float x) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }

    @Test
    public void closeButtonAndRightwardSwipeCloseTheScreen() {
        QRActivity activity = start();
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());

        activity = start();
        touch(activity, MotionEvent.ACTION_DOWN, 100);
        // 150 px to the right is not yet a swipe, nor is any move to the left.
        touch(activity, MotionEvent.ACTION_MOVE, 250);
        touch(activity, MotionEvent.ACTION_MOVE, 0);
        assertFalse(activity.isFinishing());
        touch(activity, MotionEvent.ACTION_MOVE, 251);
        assertTrue(activity.isFinishing());
    }
}
