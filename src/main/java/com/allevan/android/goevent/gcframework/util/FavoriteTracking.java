package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;

import java.util.HashMap;

/**
 * Tracks the user's choices about favourites in the analytics.
 */
public final class FavoriteTracking {

	public enum Event {
		/** The user turned the favourites on. */
		FavoritesIn("favorites_in"),
		/** The user turned the favourites off. */
		FavoritesOut("favorites_out");

		private final String type;

		Event(String type) {
			this.type = type;
		}
	}

	private FavoriteTracking() {
	}

	public static void track(Context context, Event event) {
		GOAnalyticsManager.Companion.from(context)
				.trackMetrics(new MetricsEvent(MetricsEvent.Feature.Favorites, event.type, new HashMap<String, String>()));
	}
}
