// Stand-in for Google Mobile Ads (Ad Manager, com.google.android.gms.ads), which no registry serves in a version that
// has Ad Manager:
// the banner view. Ads are not rebuilt: the view stays empty and every load reports "no fill" to its listener
// (after the call returns, as the real load is asynchronous).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import java.util.Arrays;

public class AdManagerAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        if (destroyed) {
            return;
        }
        handler.post(() -> {
            if (adListener != null && !destroyed) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL,
                        "No " + Arrays.toString(adSizes) + " ad for " + adUnitId + ": ads are not served here"));
            }
        });
    }

    public void pause() {
        // no ad refresh to hold
    }

    public void resume() {
        // no ad refresh to restart
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
