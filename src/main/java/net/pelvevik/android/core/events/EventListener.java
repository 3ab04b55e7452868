/*
 * Callback that a subscription invokes for each event that passes its filter list.
 */
package net.pelvevik.android.core.events;

public interface EventListener {

    void onEvent(Event2 event);

}
