// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: is told of a mediated ad's events.
package com.syrodex.sdk.ui.mediator;

public interface RFMMediatorListener {

    void OnMediatorDidFinishLoadingAd(String mediator);

    void OnMediatorDidFailToLoadAd(String error);

    void OnMediatorWillPresentFullScreenAd(boolean isInterstitialAd);

    void OnMediatoDidPresentFullScreenAd(boolean isInterstitialAd);

    void OnMediatorWillDismissFullScreenAd(boolean isInterstitialAd);

    void OnMediatorDidDismissFullScreenAd(boolean isInterstitialAd);

    void OnMediatorWillDismissInterstitialAd();

    void OnMediatorDidDismissInterstitialAd();

    void OnBrowserDismissed();
}
