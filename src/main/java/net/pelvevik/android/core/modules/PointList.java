/*
 * Payload carrying a list of geo points, kept by reference exactly as passed to the constructor.
 */
package net.pelvevik.android.core.modules;

import java.util.List;

public final class PointList implements Payload {

    private final List<GeoPoint> items;

    public PointList(List<GeoPoint> items) {
        this.items = items;
    }

    public List<GeoPoint> getItems() {
        return items;
    }
}
