/*
 * Contract for a pluggable component: initialise it with the Android context, an error logger and
 * the core, then start, pause or stop it. Data comes out as a Snapshot and goes in as a Payload.
 */
package net.pelvevik.android.core.modules;

import android.content.Context;

import net.pelvevik.android.core.PelveVikCore;
import net.pelvevik.android.core.ErrorLogger;

public interface Module {

    String initialise(Context context, ErrorLogger databaseLogger, PelveVikCore pelveVikManager);

    void start();

    void stop();

    void pause();

    Snapshot getData();

    void deliver(final Payload settings, boolean clear);

    String getName();
}
