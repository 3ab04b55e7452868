/*
 * Holds a list, a query and a comparator. Subclasses decide which items match the query, and
 * getSortedResults orders that filtered list.
 */
package com.allevan.android.goevent.goframework.search;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SortedSearchResults<T extends SearchItem, V> {

	private List<T>				items;
	private Comparator<T>		comparator;
	private V				query;

	public SortedSearchResults(List<T> items, V query,
			Comparator<T> comparator) {
		this.items = items;
		this.comparator = comparator;
		this.query = query;
	}

	public List<T> getSortedResults() {
		// filter must return a mutable list, because Collections.sort reorders it in place and
		// throws on an unmodifiable one.
		List<T> results = filter(items, query);
		Collections.sort(results, comparator);
		return results;
	}
	
	protected abstract List<T> filter(List<T> items, V query);
}
