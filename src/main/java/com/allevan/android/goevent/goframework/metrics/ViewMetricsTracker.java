/*
 * Keeps ViewMetricSource objects in insertion order and, when asked, sends each one's MetricsEvent
 * to GOAnalyticsManager for the stored context. A source that returns no event is skipped.
 */
package com.allevan.android.goevent.goframework.metrics;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class ViewMetricsTracker {

    private Context context;
    /**
     * Duplicates are allowed, so a source added twice reports twice, and removeMetric removes only
     * its first occurrence.
     */
    private List<ViewMetricSource> listeners;

    public ViewMetricsTracker(Context context) {
        this.context = context;

        this.listeners = new ArrayList<>();
    }

    public void addMetric(ViewMetricSource metric) {
        listeners.add(metric);
    }

    public void removeMetric(ViewMetricSource metric) {
        listeners.remove(metric);
    }

    public void reportAll() {
        for (ViewMetricSource listener : listeners) {
            reportMetric(listener);
        }
    }

    public void reportMetric(ViewMetricSource listener) {
        MetricsEvent metricsEvent = listener.getViewMetric();
        if (metricsEvent != null) {
            GOAnalyticsManager.Companion.from(context).trackMetrics(metricsEvent);
        }
    }
}
