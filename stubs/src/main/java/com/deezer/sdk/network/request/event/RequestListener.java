// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: listener of an asynchronous request.
package com.deezer.sdk.network.request.event;

public interface RequestListener {

    default void onComplete(String response, Object requestId) {
    }

    default void onException(Exception exception, Object requestId) {
    }
}
