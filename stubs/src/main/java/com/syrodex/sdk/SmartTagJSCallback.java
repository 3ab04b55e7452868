// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: is handed the ad content a smart tag's page
// gives.
package com.syrodex.sdk;

public interface SmartTagJSCallback {

    void processJavaScript(String body, String api, String contentType);
}
