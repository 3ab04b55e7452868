/*
 * Holds items through weak references, ignores null additions, and iterates through a
 * WeakListIterator over the stored references.
 */
package com.ralrelix.sdk.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeakList<T> implements Iterable<T> {

    private List<WeakReference<T>> items;

    public WeakList() {
        items = new ArrayList<>();
    }

    public synchronized void add(T t) {
        if (null != t) {
            // Only a weak reference is kept, so this list alone does not keep an added item
            // reachable.
            items.add(new WeakReference<>(t));
            items.size();
        }
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new WeakListIterator<>(items);
    }
}
