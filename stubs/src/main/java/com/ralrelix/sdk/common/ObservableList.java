// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a list of listeners that tells
// when its first one comes and its last one goes.
package com.ralrelix.sdk.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ObservableList<T> implements Iterable<T> {

    public final List<T> items = new ArrayList<>();

    public abstract void onFirstListenerAdded();

    public abstract void onLastListenerRemoved();

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(items).iterator();
    }
}
