/*
 * Keeps subscriptions keyed by name and hands each dispatched event to every registered
 * subscription whose filter list contains it. Registering a second subscription under an existing
 * name replaces the first one.
 */
package net.pelvevik.android.core.events;

import java.util.HashMap;
import java.util.Map;

public final class EventBus {

    private final Map<String, Subscription2> subscribers = new HashMap<>();

    public void register(final Subscription2 subscription) {
        subscribers.put(subscription.getName(), subscription);
    }

    public void dispatch(Event2 event) {
        for (Subscription2 subscriber : subscribers.values()) {
            if (subscriber.matches(event)) {
                subscriber.deliver(event);
            }
        }
    }

    public void clear() {
        subscribers.clear();
    }

}
