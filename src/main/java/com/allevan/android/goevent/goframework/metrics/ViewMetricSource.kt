package com.allevan.android.goevent.goframework.metrics

/**
 * A screen that reports a metric when it is viewed (see [ViewMetricsTracker]).
 */
interface ViewMetricSource {

    /**
     * @return the screen-view metric of this screen, or null when it reports none
     */
    fun getViewMetric(): MetricsEvent?
}
