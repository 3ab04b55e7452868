/*
 * Keeps the venues whose category, description or title contains the query, ignoring case and
 * accents. The survivors are then ordered by the caller's comparator.
 */
package com.allevan.android.goevent.goframework.search.venue;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.allevan.android.goevent.goframework.search.SortedSearchResults;

public class VenueSearch<T extends VenueItem> extends SortedSearchResults<T, String> {

	public VenueSearch(List<T> items, String query, Comparator<T> comparator) {
		// A null query throws here, before any filtering happens.
		super(items, query.toLowerCase(), comparator);
	}
	
	// Lower-cases the text and strips diacritics so matching ignores accents.
	private String normalize (String s) {
		// For example, "Café" becomes "cafe": NFD splits é into e plus a combining accent, which
		// the pattern removes.
		return Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	@Override
	protected List<T> filter(List<T> items, String query) {

		List<T> venueItems = new ArrayList<T>();
		String formattedQuery = normalize(query);

		for (T search : items) {
			// A null category, description or title makes normalize throw, which ends the whole
			// filter.
			String active_category = normalize(search.getCategory());
			String active_description = normalize(search.getDescription());
			String active_title = normalize(search.getTitle());

			// One matching field is enough; the query "stage" keeps a venue titled "Main Stage".
			if (active_category.contains(formattedQuery)
					|| active_description.contains(formattedQuery)
					|| active_title.contains(formattedQuery)) {
				venueItems.add(search);
			}
		}

		return venueItems;
	}
}
