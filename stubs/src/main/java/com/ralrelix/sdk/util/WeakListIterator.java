// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: walks a WeakList, skipping the
// items already collected.
package com.ralrelix.sdk.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeakListIterator<T> implements Iterator<T> {

    private final Iterator<T> items;

    public WeakListIterator(List<WeakReference<T>> references) {
        List<T> live = new ArrayList<>();
        for (WeakReference<T> reference : references) {
            T item = reference.get();
            if (item != null) {
                live.add(item);
            }
        }
        items = live.iterator();
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public T next() {
        return items.next();
    }
}
