// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: is handed the ad content extracted from a smart
// tag.
package com.syrodex.sdk;

public interface SmartTagResponseHandler {

    void processSmartTag(String body, String api, String contentType);
}
