// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a request's outcome for a thread
// that waits on it (done, error).
package com.ralrelix.sdk.sync;

import com.ralrelix.sdk.callback.ResponseCallback;

import java.io.IOException;

public class BlockingCallback<T> implements ResponseCallback {

    public boolean done;
    public Exception error;

    @Override
    public synchronized void onSuccess(Object response) {
        done = true;
        notifyAll();
    }

    @Override
    public synchronized void onFailure(int status, String reason) {
        error = new IOException(status + " " + reason);
        done = true;
        notifyAll();
    }
}
