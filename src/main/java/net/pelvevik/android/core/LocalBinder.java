/*
 * Binder handed to local clients so they can reach the PelveVikService instance that created it.
 */
package net.pelvevik.android.core;

import android.os.Binder;

public final class LocalBinder extends Binder {

    private final PelveVikService service;

    LocalBinder(PelveVikService service) {
        this.service = service;
    }

    public PelveVikService getService() {
        return service;
    }
}
