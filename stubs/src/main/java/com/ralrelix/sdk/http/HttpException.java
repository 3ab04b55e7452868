// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a request that the server
// answered with an error status.
package com.ralrelix.sdk.http;

import java.io.IOException;

public class HttpException extends IOException {

    public final int statusCode;

    public HttpException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
