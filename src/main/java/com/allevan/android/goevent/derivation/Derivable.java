/*
 * An empty interface; implementing it adds no methods or behaviour.
 */
package com.allevan.android.goevent.derivation;

public interface Derivable {

}
