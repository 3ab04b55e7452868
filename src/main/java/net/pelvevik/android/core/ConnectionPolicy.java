package net.pelvevik.android.core;

/**
 * Start-up callbacks of the SDK
 */
public interface ConnectionPolicy {

    /**
     * Called when the SDK has started.
     */
    void onStarted();

    /**
     * Called when start-up fails, with the reason as text.
     */
    void onError(String message);
}
