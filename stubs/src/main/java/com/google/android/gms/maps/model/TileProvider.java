// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// gives the tiles of a tile overlay.
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile getTile(int x, int y, int zoom);
}
