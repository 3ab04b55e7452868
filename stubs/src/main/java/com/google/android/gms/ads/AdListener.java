// Stand-in for Google Mobile Ads (Ad Manager, com.google.android.gms.ads), which no registry serves in a version that
// has Ad Manager:
// the listener of a banner's load (no-op methods that a listener overrides).
package com.google.android.gms.ads;

/**
 * The real AdListener also has onAdOpened, onAdClosed, onAdClicked and onAdImpression; this stub
 * lacks them.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
