// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: one call of the Deezer API
// (a path relative to the API root, its parameters and the HTTP method).
package com.deezer.sdk.network.request;

import android.os.Bundle;

public class DeezerRequest {

    private final String path;
    private final Bundle params;
    private final String method;

    public DeezerRequest(String path, Bundle params) {
        this(path, params, "GET");
    }

    public DeezerRequest(String path, Bundle params, String method) {
        this.path = path;
        this.params = params != null ? params : new Bundle();
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public Bundle getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }
}
