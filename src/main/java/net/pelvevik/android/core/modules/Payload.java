/*
 * Empty marker type for objects passed to Module.deliver, such as the list and settings wrappers.
 */
package net.pelvevik.android.core.modules;

public interface Payload {

}
