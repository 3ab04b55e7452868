// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// a tile overlay to add.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private TileProvider tileProvider;
    private float zIndex;
    private float transparency;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Unlike the real method, values outside 0..1 don't throw.
     */
    public TileOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getTransparency() {
        return transparency;
    }
}
