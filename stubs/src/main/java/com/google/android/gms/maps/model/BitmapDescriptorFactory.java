// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// makes the images of markers and overlays.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /**
     * Needs no map initialization here, unlike the real factory.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
