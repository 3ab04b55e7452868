// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: loads an image from a URL off the main thread
// and hands it to the listener on the main thread.
package com.syrodex.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.syrodex.util.ImageResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

    private static ImageLoader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final String url, final ImageResponseListener listener, boolean cache) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
            final Bitmap loaded = bitmap;
            mainHandler.post(() -> listener.sendResponse(url, loaded, url));
        }, "ImageLoader").start();
    }
}
