/*
 * Named timestamp with no constructor or setters; toString joins name and timestamp with a
 * separator from Subscription2.decode.
 */
package net.pelvevik.android.core.modules;

import net.pelvevik.android.core.events.Subscription2;

public final class Tag {

    private String name;

    private long timestamp;

    @Override
    public String toString() {

        return name
                +
                Subscription2.decode("")
                +
                timestamp;

    }

}
