/*
 * Needs the activity's qrBitmap to be set before a tap; each share overwrites the same cache file,
 * so only the latest image is kept.
 */
package com.solroza.wifipassword;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares the QR code shown on the screen as a PNG image through the system's share sheet. The
 * image is written to the app's cache and handed out through the app's FileProvider, with read
 * access granted to the chosen app.
 */
class QrClickListener implements View.OnClickListener {

    final QRActivity activity;

    QrClickListener(QRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The qr folder in the cache must match a path the FileProvider declares, or getUriForFile
        // throws.
        File dir = new File(activity.getCacheDir(), "qr");
        File file = new File(dir, "qr_code.png");
        // Returns false when the folder already exists; a real failure shows up when the file is
        // opened below.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            activity.qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write ends the tap without a message, and no share sheet opens.
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title gives the system's default chooser title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
