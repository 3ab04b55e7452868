// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// one tile image of a tile overlay.
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
