// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the listeners of an event;
// iterated over a copy, so a listener may unregister while called.
package com.ralrelix.sdk.store;

import com.ralrelix.sdk.util.ListenerIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenerList<T> implements Iterable<T> {

    private final List<T> listeners = new ArrayList<>();

    public synchronized void add(T listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ListenerIterator<>(new ArrayList<>(listeners));
    }
}
