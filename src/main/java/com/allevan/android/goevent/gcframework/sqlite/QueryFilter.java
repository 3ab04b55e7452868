package com.allevan.android.goevent.gcframework.sqlite;

/**
 * A filter that fills the ##TAG_FILTER## placeholder of a raw query.
 */
public interface QueryFilter {

	/**
	 * @param isOneOf true to join the criteria to the query's WHERE clause with AND, false to start one
	 * @return the filtered query, or null if sql is null
	 */
	String filter(String sql, boolean isOneOf);
}
