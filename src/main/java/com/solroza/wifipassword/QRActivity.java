/*
 * Full-screen QR code for the "qr_text" string, taken from saved state when the activity is
 * recreated and from the launching intent's extras otherwise. onCreate shows the text, draws a
 * code sized to the screen and keeps the bitmap in qrBitmap. qrText and qrBitmap are
 * package-visible for the close and share listeners, which receive this activity. A rightward
 * swipe closes the screen.
 */
package com.solroza.wifipassword;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class QRActivity extends Activity {
    /**
     * X of the last ACTION_DOWN, or of the move that triggered closing.
     */
    private float touchStartX;
    String qrText = "";
    Bitmap qrBitmap;

    private void setupButtons() {

        ImageView closeView = findViewById(R.id.close);
        ImageView shareQrView = findViewById(R.id.share_qr);
        closeView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_close_48px, getTheme()));
        shareQrView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_share_white_48px, getTheme()));
        closeView.setOnClickListener(new CloseClickListener(this));
        closeView.setVisibility(View.VISIBLE);
        shareQrView.setOnClickListener(new QrClickListener(this));
    }

   @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only single-finger gestures are tracked.
        if (event.getPointerCount() == 1) {
            int touchEventX;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchEventX = (int) event.getX();
                    touchStartX = touchEventX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchEventX = (int) event.getX();

                    // Closes once the finger is more than 150 px right of where it went down: down
                    // at 100, a move to 251 passes since 100 + 150 < 251, while 250 does not.
                    if (touchStartX + 150 < touchEventX) {
                        touchStartX = touchEventX;
                        finish();
                    }
                    break;
            }
        }

        // Always passed on, so the buttons still get their clicks.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            qrText = savedInstanceState.getString("qr_text");
        else if (getIntent().getExtras() != null)
            qrText = getIntent().getExtras().getString("qr_text");
        setContentView(R.layout.qr_fullscreen);
        setupButtons();
        TextView networkName;
        networkName = findViewById(R.id.network_name);
        networkName.setText(qrText);
        ImageView imageView;
        imageView = findViewById(R.id.qr_view);

        DisplayMetrics displayMetrics = new DisplayMetrics ();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The side is 70% of the smaller screen dimension: on 1080 by 1920 pixels it is 756.
        int size = (int) (width < height ? 0.7 * width : 0.7 * height);
        qrBitmap = UiUtils.generateQrCode(qrText, size);
        imageView.setImageBitmap(qrBitmap);
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("qr_text", qrText);
        super.onSaveInstanceState(savedInstanceState);
    }
}
