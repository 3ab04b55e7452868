// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the network layer's report of an
// error status in a server's response (GetRequestWorker).
package com.ralrelix.sdk.network;

import java.io.IOException;

public class NetworkException extends IOException {

    public final String responseMessage;
    public final int statusCode;

    public NetworkException(String responseMessage, int statusCode) {
        super(statusCode + " " + responseMessage);
        this.responseMessage = responseMessage;
        this.statusCode = statusCode;
    }
}
