/*
 * Tracks a click on a Discover header, with its link and the category set at construction, then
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
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;

/**
 * Opens the link of a Discover header (inside the app when it is an internal link) and tracks the click.
 */
public class ContentLinkClickListener implements View.OnClickListener {

    private final String link;
    private final DiscoverFragment.Category category;

    public ContentLinkClickListener(String link, DiscoverFragment.Category category) {
        this.link = link;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        // The metric is sent before navigation, so the click counts even if no activity is
        // started.
        GOAnalyticsManager.Companion.from(context).trackMetrics(
                MetricsEvent.DiscoverMetrics.createHeaderClickEvent(link, category));
        final Intent intent = InternalLinkUtils.isInternalLinkSupported(context, link)
                ? InternalLinkUtils.resolveInternalLink(context, link)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Only resolveInternalLink can give null here; new Intent never does, so an internal link
        // that does not resolve opens nothing.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
