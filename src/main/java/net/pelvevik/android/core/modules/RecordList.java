/*
 * Payload holding a list of ModuleEntry rows, stored and returned by reference.
 */
package net.pelvevik.android.core.modules;

import java.util.List;

public final class RecordList implements Payload {

    private final List<ModuleEntry> items;

    public RecordList(List<ModuleEntry> items) {
        this.items = items;
    }

    public List<ModuleEntry> getItems() {
        return items;
    }
}
