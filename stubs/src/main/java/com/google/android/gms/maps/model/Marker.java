// Stand-in for the Google Maps SDK (play-services-maps), whose map needs Google Play services, which no host here has:
// a pin kept by the map until it is removed or the map is cleared.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final String id;
    private final Collection<Marker> map;
    private final LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible = true;

    public Marker(String id, MarkerOptions options, Collection<Marker> map) {
        this.id = id;
        this.map = map;
        this.position = options.getPosition();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
    }

    public void setZIndex(float zIndex) {
    }

    public void setFlat(boolean flat) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }
}
