package com.allevan.android.goevent.derivation;

/**
 * Derivation settings of this build that the schedule code reads.
 */
public final class GCContext {

    /** How artists and events are derived into shows (the build's {@link EventTypeConstants#artistEventType}). */
    public static final DerivationTypes.DerivationMode artistEventsType = EventTypeConstants.artistEventType;

    private GCContext() {
    }
}
