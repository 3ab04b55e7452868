/*
 * Tracking states of this package, with ordinals running from 0 for SLOW to 3 for CONTINUOUS.
 */
package net.pelvevik.android.geo;

enum TrackingState {
    SLOW,
    ACTIVE,
    FAST,
    CONTINUOUS
}
