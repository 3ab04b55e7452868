// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: shows one kind of ad in the ad view and reports
// to its listener.
package com.syrodex.sdk.ui.mediator;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;

public abstract class RFMBaseMediator {

    protected RFMMediatorListener mMediatorListener;
    protected RFMAdView baseAdView;
    protected boolean isReset;

    public void init(RFMMediatorListener listener, RFMAdView baseView) {
        mMediatorListener = listener;
        baseAdView = baseView;
        isReset = false;
    }

    public RFMAdView getBaseAdView() {
        return baseAdView;
    }

    public abstract boolean displayCreative();

    public abstract void loadAd(AdResponse response);

    public abstract void loadAdWithParams(String params);

    public abstract void resetMediatorAdView();

    public void resetMediator() {
        isReset = true;
        mMediatorListener = null;
    }
}
