// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: the view an ad is shown in.
package com.syrodex.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class RFMAdView extends FrameLayout {

    private final AdState adState = new AdState();
    private String currentRequestServerUrl;

    public RFMAdView(Context context) {
        super(context);
    }

    public AdState.AdStateRO getAdStateRO() {
        return adState.readOnly;
    }

    public String getCurrentRequestServerUrl() {
        return currentRequestServerUrl;
    }
}
