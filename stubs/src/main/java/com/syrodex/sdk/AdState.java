// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: where an ad stands (banner, interstitial,
// landing page, browser), read through AdStateRO.
package com.syrodex.sdk;

public class AdState {

    public enum State {
        INIT,
        BANNER,
        INTERSTITIAL,
        LANDING,
        BROWSER
    }

    public State current = State.INIT;
    public State previous = State.INIT;
    public final AdStateRO readOnly = new AdStateRO();

    public class AdStateRO {

        public State getCurrentState() {
            return current;
        }

        public boolean isAdInBannerView() {
            return current == State.BANNER;
        }

        public boolean isAdInterstitial() {
            return current == State.INTERSTITIAL;
        }

        public boolean isAdInLandingView() {
            return current == State.LANDING;
        }

        public boolean isTransitionFromBrowserToInterstitial() {
            return previous == State.BROWSER && current == State.INTERSTITIAL;
        }

        public boolean isTransitionFromBrowserToLanding() {
            return previous == State.BROWSER && current == State.LANDING;
        }
    }
}
