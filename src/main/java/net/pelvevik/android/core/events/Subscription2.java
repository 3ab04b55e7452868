/*
 * Pairs a name, a list of accepted events and a listener. The bus uses the name as its map key,
 * calls matches to filter each event, and then calls deliver, which forwards the event to the
 * listener.
 */
package net.pelvevik.android.core.events;

import java.util.List;

public final class Subscription2 {

    private final List<Event2> filters;

    private final EventListener listener;

    private final String name;

    public Subscription2(String name, List<Event2> filters, EventListener listener) {
        this.name = name;
        this.filters = filters;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean matches(Event2 event) {
        // Matching uses List.contains, so it relies on the event type's equals; an empty filter
        // list matches nothing.
        return filters.contains(event);
    }

    public void deliver(Event2 event) {
        listener.onEvent(event);
    }

    // Reverses the alternating XOR masking applied to string constants.
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Fills the array from the end, two characters per pass: index i gets 0x53 and index i-1
        // gets 0x78. For length 3, indices 2 and 0 use 0x53 and index 1 uses 0x78; for even
        // lengths index 0 uses 0x78. A null argument fails on length() and a non-String fails on
        // the cast.
        while (i >= 0) {
            char current = text.charAt(i);
            int next = i - 1;
            chars[i] = (char) (current ^ 0x53);
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (text.charAt(next) ^ 0x78);
        }
        return new String(chars);
    }

}
