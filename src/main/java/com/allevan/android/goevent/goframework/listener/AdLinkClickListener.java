/*
 * Tracks a click on a banner ad, with the ad id as text, the link and the "discover" screen, then
 * opens the link. Links that InternalLinkUtils supports open the intent it resolves, and any other
 * link opens as an ACTION_VIEW of the parsed link.
 */
package com.allevan.android.goevent.goframework.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.util.InternalLinkUtils;

/**
 * Opens the link of a banner ad (inside the app when it is an internal link) and tracks the click.
 */
public class AdLinkClickListener implements View.OnClickListener {

    private final String link;
    private final int adId;

    public AdLinkClickListener(String link, int adId) {
        this.link = link;
        this.adId = adId;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        // The metric is sent before navigation, so the click is counted even when nothing opens.
        GOAnalyticsManager.Companion.from(context).trackMetrics(
                MetricsEvent.AdMetrics.createAdClickEvent(Integer.toString(adId), link, "discover"));
        final Intent intent = InternalLinkUtils.isInternalLinkSupported(context, link)
                ? InternalLinkUtils.resolveInternalLink(context, link)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Only the internal path can give null here; the click is then tracked, but no activity
        // starts.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
