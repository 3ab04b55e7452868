package com.allevan.android.goevent.goframework.tag;

import java.io.Serializable;
import java.util.Locale;

/**
 * Base for tag filters. Subclasses supply clause fragments, and this class places them into query
 * templates.
 */
public abstract class AbstractTagFilter implements TaggableFilter, Serializable {
	
	@Override
	public final String filter(String sql, boolean isOneOf) {
		if (sql == null) {
			return null;
		}
		
		StringBuilder b = new StringBuilder();
		appendWhere(b);
		// The keyword is inverted: isOneOf true prepends " AND " (the placeholder follows an
		// existing WHERE), false prepends "WHERE ". An empty clause simply erases the placeholder,
		// leaving the query unfiltered.
		if(b.length() != 0) {
			TagQueries.prependKeyword(b, !isOneOf);
		}
		sql = sql.replaceAll("##TAG_FILTER##",
				b.toString());
		return sql;
	}

	
	/**
	 * Gets the type of data entity this filter applies to:
	 * 0 for events, 1 for shows, 2 for artists, 4 for venues.
	 */
	protected abstract int getTableType();

	/**
	 * Builds and returns the query string for filtering this data type
	 * according to the filters specified.
	 */
	public String buildQuery() {
		
		String query = TagQueries.getQueryTemplate(getTableType());
		if (query == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		//prefix the inclusion values with <table>.
		appendInclusion(b);
		TagQueries.prependKeyword(b, true); //true -> WHERE keyword
		String inclusionWhereClause = b.toString();
		
		b.setLength(0);
		
		//prefix the exclusion values with <table>.
		appendExclusion(b);
		TagQueries.prependKeyword(b, false); //false -> AND keyword
		String exclusionWhereClause = b.toString();
		
		// %1$s receives the inclusion clause inside the subquery that picks objects. %2$s receives
		// the exclusion clause in the outer WHERE, which limits which of their tags are listed.
		query = String.format(Locale.US, query, inclusionWhereClause, exclusionWhereClause);

		return query;
	}

	/**
	 * Appends the filtering criteria for this tag filter as an SQL where clause to StringBuilder b.
	 * 
	 * Do NOT add the WHERE keyword.
	 * 
	 * The choice between OR and AND depends on the nature of the tag filter (AND for conjunctions and
	 * OR for disjunctions)
	 */
	public abstract void appendWhere(StringBuilder b);
	
	/**
	 * Appends the inclusion criteria for this tag filter as a SQL where clause to StringBuilder b.
	 * 
	 * The inclusion criteria should list all tags that are to be included in the filter subquery.
	 * 
	 * Do NOT add the WHERE keyword.
	 * 
	 * An example implementation:
	 * 
	 * EventsTags.tag_id = EVENT_ID_A OR EventsTags.tag_id = EVENT_ID_B OR EventsTags.tag_id = EVENT_ID_C
	 */
	public void appendInclusion(StringBuilder b) {
		//no implementation needed
	}
	
	/**
	 * Appends the exclusion criteria for this tag filter as a SQL where clause to StringBuilder b.
	 * 
	 * The exclusion criteria should list all tags that are to be excluded from the filter subquery.
	 * 
	 * Do NOT add the WHERE keyword.
	 * 
	 * An example implementation:
	 * 
	 * EventsTags.tag_id != EVENT_ID_A AND EventsTags.tag_id !=EVENT_ID_B AND EventsTags.tag_id != EVENT_ID_C
	 */	
	public void appendExclusion(StringBuilder b) {
		//no implementation needed
	}
	
	/**
	 * A simple notification interface for returning the data to the client.
	 */
	public interface OnTagsChangedListener {
		public void onTagsChanged(TaggableFilter f);
	}

}
