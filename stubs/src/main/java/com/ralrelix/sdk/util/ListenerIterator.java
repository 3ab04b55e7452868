// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: walks a ListenerList: hasNext()
// makes the next listener current, advance() moves past it.
package com.ralrelix.sdk.util;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ListenerIterator<T> implements Iterator<T> {

    private final List<T> listeners;
    private int position;
    public T current;

    public ListenerIterator(List<T> listeners) {
        this.listeners = listeners;
    }

    @Override
    public boolean hasNext() {
        if (position < listeners.size()) {
            current = listeners.get(position);
            return true;
        }
        return false;
    }

    public void advance() {
        position++;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        advance();
        return current;
    }
}
