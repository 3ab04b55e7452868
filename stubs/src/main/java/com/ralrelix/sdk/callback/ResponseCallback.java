// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the outcome of a request to
// Gimbal's server.
package com.ralrelix.sdk.callback;

public interface ResponseCallback {

    void onSuccess(Object response);

    void onFailure(int status, String reason);
}
