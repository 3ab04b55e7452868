/*
 * all() returns every event kind in declaration order, as a fixed-size list.
 */
package net.pelvevik.android.core.events;

import java.util.Arrays;
import java.util.List;

public enum Event2 {
    GEO_OBS;

    public static List<Event2> all() {
        return Arrays.asList(values());
    }
}
