/*
 * Holds one shared constant; interface fields are implicitly public, static and final.
 */
package com.allevan.android.goevent.derivation;

public interface EventTypeConstants  {

    DerivationTypes.DerivationMode artistEventType = DerivationTypes.DerivationMode.ArtistEvent;
}
