// Stand-in for Google Mobile Ads (Ad Manager, com.google.android.gms.ads), which no registry serves in a version that
// has Ad Manager:
// why a banner did not load.
package com.google.android.gms.ads;

public class LoadAdError {

    /** The ad server had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
