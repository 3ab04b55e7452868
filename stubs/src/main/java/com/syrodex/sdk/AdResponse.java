// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: an ad served: its creative and URLs.
package com.syrodex.sdk;

public class AdResponse {

    private String creativeCode;
    private String creativeApi;
    private String contentType;
    private String customTrackingURL;
    private String trackingURL;
    private String clickURL;

    public String getCreativeCode() {
        return creativeCode;
    }

    public void setCreativeApi(String creativeApi) {
        this.creativeApi = creativeApi;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCustomTrackingURL() {
        return customTrackingURL;
    }

    public String getTrackingURL() {
        return trackingURL;
    }

    public String getClickURL() {
        return clickURL;
    }
}
