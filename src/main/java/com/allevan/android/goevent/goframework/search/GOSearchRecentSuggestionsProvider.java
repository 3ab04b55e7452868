/*
 * Serves recent search suggestions through the platform provider, registered under the fixed
 * authority below and storing query text only.
 */
package com.allevan.android.goevent.goframework.search;

import android.content.SearchRecentSuggestionsProvider;

public class GOSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

	public final static String authority = "com.example.eventapp"
			+ ".searchSuggestions";

	public GOSearchRecentSuggestionsProvider() {
		setupSuggestions(authority, DATABASE_MODE_QUERIES);
	}
}
