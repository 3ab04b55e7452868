/*
 * Payload wrapper that keeps the constructor's list of detections by reference and returns it as
 * is.
 */
package net.pelvevik.android.core.modules;

import java.util.List;

public final class DetectionList implements Payload {

    private final List<Detection> items;

    public DetectionList(List<Detection> items) {
        this.items = items;
    }

    public List<Detection> getItems() {
        return items;
    }
}
