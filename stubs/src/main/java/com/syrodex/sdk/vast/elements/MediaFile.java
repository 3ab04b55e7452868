// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: one video file of a VAST linear creative.
package com.syrodex.sdk.vast.elements;

public class MediaFile {

    private String type;
    private int width;
    private int height;
    private String videoUrl;

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
