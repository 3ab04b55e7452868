// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: an image of the SDK's own jar (e.g. its close
// button), by its URL.
package com.syrodex.sdk.ui.mediator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class BitmapLoader {

    private BitmapLoader() {
    }

    static Bitmap loadBitmap(String name, URL url, String tag) throws IOException {
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
