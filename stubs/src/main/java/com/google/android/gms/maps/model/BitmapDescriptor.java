// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// an image for a marker or a ground overlay.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
