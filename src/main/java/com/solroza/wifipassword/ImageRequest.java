/*
 * Each load starts a new thread that opens the URL and decodes the stream, then posts the result
 * to the handler, so the view is touched only on the handler's thread.
 */
package com.solroza.wifipassword;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a profile picture from its URL off the main thread and shows it in the image view as a
 * circle, through the given handler (made on the main thread). A picture that cannot be had
 * leaves the view as it was.
 */
public class ImageRequest {
    private final ImageView imageView;
    private final String url;
    private final Handler handler;

    public ImageRequest(ImageView imageView, String url, Handler handler) {
        this.imageView = imageView;
        this.url = url;
        this.handler = handler;
    }

    public void load() {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // decodeStream gives null for data that is not an image, so nothing is posted
                // then.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    handler.post(() -> imageView.setImageDrawable(new CircleBitmapDrawable(bitmap)));
                }
            } catch (IOException e) {
                // A malformed URL also ends here, since MalformedURLException is an IOException.
                Log.w("ImageRequest", "No picture at " + url, e);
            }
        }).start();
    }
}
