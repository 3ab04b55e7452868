// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: is handed an image loaded from a URL (null if it
// failed).
package com.syrodex.util;

import android.graphics.Bitmap;

public interface ImageResponseListener {

    void sendResponse(String requestUrl, Bitmap bitmap, String url);
}
