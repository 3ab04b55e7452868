/*
 * Runs a text search for an ACTION_SEARCH intent and lists the matches; for any other intent
 * onCreate sets no layout. The search type in the "app_data" bundle chooses the method. For
 * events, shows, artists or venues, an SQL LIKE query runs through a LoaderManager and its results
 * are shown with CursorListAdapter. For a map, venues are sorted in memory and shown with
 * VenueAdapter. resultsAdapter and venues are shared with onItemClick. A non-null resultsAdapter
 * means cursor results, and a tap opens the matching object's screen. Otherwise the tapped venue's
 * rank and subtitle are stored in encrypted preferences and the activity finishes.
 */
package com.allevan.android.goevent.modules.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.IntentFactory;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.search.GOSearchRecentSuggestionsProvider;
import com.allevan.android.goevent.goframework.search.venue.VenueItem;
import com.allevan.android.goevent.goframework.search.venue.VenueSearch;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader;
import com.allevan.android.goevent.goframework.sqlite.SearchCursor;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.EmptyView;
import com.allevan.android.goevent.goframework.widget.adapter.CursorListAdapter;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class SearchActivity extends GOFragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set only when a cursor load finishes. It stays null in map mode, and onItemClick uses that
	 * to tell the two modes apart.
	 */
	private CursorListAdapter resultsAdapter;
	
	/**
	 * Starts as an empty list for every search intent and is replaced by the sorted venues when a
	 * map search runs.
	 */
	private ArrayList<VenueItem> venues;
	
	private int searchType;

    @Override
    protected void onCreate(Bundle savedInstenceState) {
        super.onCreate(savedInstenceState);

        Intent intent = getIntent();

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        	venues = new ArrayList<VenueItem>();
            setContentView(R.layout.search);
            
            // The toolbar may be absent from the layout, so the menu bar is set up only when it is
            // found.
            if (findViewById(R.id.toolbar) != null) {
            	setupMenuBar();
            }
            
            ListView listView = (ListView) findViewById(android.R.id.list);

            ((ThemeDrawables) ThemeDrawables.getInstance(this)).removeDivider(listView);
            
            EmptyView emptyView = (EmptyView) findViewById(android.R.id.empty);
            
            String query = intent.getStringExtra(SearchManager.QUERY);
            setTitle(query);
            
            // Every submitted query is saved to the recent-suggestions provider before any search
            // runs.
            new SearchRecentSuggestions(this, GOSearchRecentSuggestionsProvider.authority, 1).saveRecentQuery(query, null);

            SqliteDatabaseManager.getInstance(this).getDatabase();

            // Without this bundle nothing is searched and no search metrics are sent; the list
            // only gets its empty view and click listener below.
            Bundle data = getIntent().getBundleExtra("app_data");

            if (data != null) {
                // getInt returns 0 when the key is absent, which matches no case, so sql stays
                // null and nothing is loaded.
                searchType = data.getInt("com.allevan.android.goevent.extra.SEARCH_TYPE");
                
                // Single quotes are doubled for the SQL string literals below
                String escapedQuery = query.replaceAll("'", "''");
                
                String sql = null;
                // Set to true by the event, artist and venue searches and passed to
                // RawQueryCursorLoader; the show search leaves it false.
                boolean excludeOtherTypes = false;

                sendMetric(MetricsEvent.SearchMetrics.createSearchQueryScreenView(query));

                switch (searchType)
                {
                    // Event search
                    case 1281: {
                        // %% becomes a literal % and %1$s becomes the escaped query, so "rock"
                        // yields LIKE '%rock%' on title, subtitle and description. The ORs are in
                        // parentheses so that whatever replaces ##TAG_FILTER## follows the match
                        // as one group. ObjectType is a constant for each table, and onItemClick
                        // passes it to IntentFactory.
                        sql = String.format(Locale.US, "SELECT "
                            + "Events._id      AS Id, "
                            + "Events.title     AS Title, "
                            + "Events.subtitle AS Subtitle, "
                            + "Events.description AS Description, "
                            + "Events.photo_suffix AS PhotoSuffix, "
                            + "0 AS ObjectType "
                            + "FROM Events WHERE (Events.title LIKE '%%%1$s%%' OR Events.subtitle LIKE '%%%1$s%%' OR Events.description LIKE '%%%1$s%%') "
                            + "##TAG_FILTER## "
                            + "ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", escapedQuery);
                        excludeOtherTypes = true;
                        sendMetric(MetricsEvent.EventMetrics.createSearchEvent(query));	        	
    		            sendMetric(MetricsEvent.SearchMetrics.createSearchScreenView(MetricsEvent.SearchMetrics.SearchCategory.EVENT.getType()));
                        break;
                    }

                    // Show search
                    case 1282: {
                        // Artists and events that match in any of the three columns are merged
                        // with UNION ALL. The inner join then keeps only the rows whose Id appears
                        // as ShowsExtended.object_id, and the outer select restores the six common
                        // columns.
                        sql = String.format(Locale.US, "SELECT Id, Title, Subtitle, Description, PhotoSuffix, ObjectType FROM ( "
                            // Artist search
                            + "SELECT "
                            + "Artists._id      AS Id, "
                            + "Artists.title     AS Title, "
                            + "Artists.subtitle AS Subtitle, "
                            + "Artists.description AS Description, "
                            + "Artists.photo_suffix AS PhotoSuffix, "
                            + "2 AS ObjectType "
                            + "FROM Artists WHERE Artists.title LIKE '%%%1$s%%' OR Artists.subtitle LIKE '%%%1$s%%' OR Artists.description LIKE '%%%1$s%%' "

                            + "UNION ALL "

                            // Event search
                            + "SELECT "
                            + "Events._id      AS Id, "
                            + "Events.title     AS Title, "
                            + "Events.subtitle AS Subtitle, "
                            + "Events.description AS Description, "
                            + "Events.photo_suffix AS PhotoSuffix, "
                            + "0 AS ObjectType "
                            + "FROM Events WHERE Events.title LIKE '%%%1$s%%' OR Events.subtitle LIKE '%%%1$s%%' OR Events.description LIKE '%%%1$s%%' "

                            + ") INNER JOIN ShowsExtended ON ShowsExtended.object_id = Id "
                            + "##TAG_FILTER## "
                            + "ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", escapedQuery);

		            	sendMetric(MetricsEvent.SearchMetrics.createSearchScreenView(MetricsEvent.SearchMetrics.SearchCategory.SHOW.getType()));
                        sendMetric(MetricsEvent.ScheduleMetrics.createSearchEvent(query));
                        break;
                    }

                    // Artist search
                    case 1283: {
                        // Same shape as the event query, but it reads Artists and tags the rows
                        // with ObjectType 2.
                        sql = String.format(Locale.US, "SELECT "
                            + "Artists._id      AS Id, "
                            + "Artists.title     AS Title, "
                            + "Artists.subtitle AS Subtitle, "
                            + "Artists.description AS Description, "
                            + "Artists.photo_suffix AS PhotoSuffix, "
                            + "2 AS ObjectType "
                            + "FROM Artists WHERE (Artists.title LIKE '%%%1$s%%' OR Artists.subtitle LIKE '%%%1$s%%' OR Artists.description LIKE '%%%1$s%%') "
                            + "##TAG_FILTER## "
                            + "ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", escapedQuery);
                        excludeOtherTypes = true;
                        sendMetric(MetricsEvent.ArtistMetrics.createSearchEvent(query));	        	
		            	sendMetric(MetricsEvent.SearchMetrics.createSearchScreenView(MetricsEvent.SearchMetrics.SearchCategory.ARTIST.getType()));
                        break;
                    }
                    
                    // Map search: results are sorted in memory, no SQL query
                    case 1284: {
                    	// A missing MAP_ID reads as -1. Then nothing is sorted or listed, no map
                    	// metrics are sent, and venues stays empty.
                    	int mapId = data.getInt("com.allevan.android.goevent.extra.MAP_ID", -1);
                    	if(mapId != -1) {
	                    	final Context context = getApplicationContext();
	                    	ArrayList<VenueItem> mapVenues = (ArrayList<VenueItem>) data.getSerializable("com.allevan.android.goevent.extra.MAP_VENUES");
	                    	// VenueSearch gets the venues passed in the extras, the query and this
	                    	// comparator; its sorted results replace venues.
	                    	VenueSearch<VenueItem> searchEngine = new VenueSearch<VenueItem>(mapVenues, query, new Comparator<VenueItem>() {
								@Override
								public int compare(VenueItem lhs, VenueItem rhs) {
									LocationTracker _locationTracker = LocationTracker.getInstance(context);
				        			// Distance scores are capped at 31 before subtracting, so all
				        			// venues scoring 31 or more tie. For example, scores 40 and 35
				        			// both become 31, giving 0. The difference is truncated to
				        			// int.
				        			int result = (int) (Math.min(_locationTracker.getDistanceScore(lhs.getLocation(), SearchActivity.this),31) - Math.min(_locationTracker.getDistanceScore(rhs.getLocation(), SearchActivity.this),31));
				        			// A tie involving a rank-0 venue falls back to id order: ids 7
				        			// and 3 give 4, which places lhs after rhs.
				        			if ((lhs.getRank() == 0 || rhs.getRank() == 0)
				        					&& lhs.getId() != rhs.getId()
				        					&& result == 0){
				        				result += lhs.getId() - rhs.getId();
				        			}
				        			// Any remaining tie, for example between two venues with
				        			// non-zero rank at equal distance, is ordered by category,
				        			// ignoring case.
				        			if (result == 0) {
				        				result += lhs.getCategory().compareToIgnoreCase(rhs.getCategory());
				        			}
				        			return result;
								}
			        	    });
	                    	// The cast requires getSortedResults to return an ArrayList at
	                    	// runtime.
	                    	venues = (ArrayList<VenueItem>) searchEngine.getSortedResults();
	                    	VenueAdapter adapter = new VenueAdapter(context, venues, this);
	                    	if (listView != null) {
	                    		listView.setAdapter(adapter);
	                    	}
	
	            			sendMetric(MetricsEvent.MapMetrics.createSearchScreenView(String.valueOf(mapId)));		        	
			            	sendMetric(MetricsEvent.MapMetrics.createSearchEvent(query));		        	
			            	sendMetric(MetricsEvent.SearchMetrics.createSearchScreenView(MetricsEvent.SearchMetrics.SearchCategory.MAP.getType()));
                        }
                    	break;
                    }

                    // Venue search
                    case 1285: {
                        sql = String.format(Locale.US, "SELECT "
                            + "Venues._id      AS Id, "
                            + "Venues.title     AS Title, "
                            + "Venues.subtitle AS Subtitle, "
                            + "Venues.description AS Description, "
                            + "Venues.photo_suffix AS PhotoSuffix, "
                            + "4 AS ObjectType "
                            + "FROM Venues WHERE (Venues.title LIKE '%%%1$s%%' OR Venues.subtitle LIKE '%%%1$s%%' OR Venues.description LIKE '%%%1$s%%') "
                            + "##TAG_FILTER##  "
                            + "ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", escapedQuery);
                        excludeOtherTypes = true;
		            	sendMetric(MetricsEvent.VenueMetrics.createSearchEvent(query));	        	
		            	sendMetric(MetricsEvent.SearchMetrics.createSearchScreenView(MetricsEvent.SearchMetrics.SearchCategory.VENUE.getType()));
                        break;
                    }
                }

                // Only the four SQL search types reach the loader; the map case and unknown types
                // leave sql null.
                if (sql != null) {
                    // Copied into final locals so the anonymous callbacks can capture them.
                    final String finalSql = sql;
                    final boolean finalExcludeOtherTypes = excludeOtherTypes;
                    final String finalQuery = query;
                    // getSerializable yields null when no tag filter was passed. The filter goes
                    // to RawQueryCursorLoader together with SQL that still contains the
                    // ##TAG_FILTER## marker.
                    final AbstractTagFilter tagFormatter = (AbstractTagFilter) data.getSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER");

                    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
                        @Override
                        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                            return new RawQueryCursorLoader(SearchActivity.this, finalSql, tagFormatter, finalExcludeOtherTypes, null, null);
                        }

                        @Override
                        public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
                            // SearchCursor wraps the result together with the raw query, and the
                            // adapter keys rows by the Id column. Assigning resultsAdapter here is
                            // what switches onItemClick to cursor mode.
                            SearchCursor searchCursor = new SearchCursor(c, finalQuery);
                            resultsAdapter = new CursorListAdapter(SearchActivity.this, searchCursor, "Id");
                            listView.setAdapter(resultsAdapter);
                        }

                        @Override
                        public void onLoaderReset(Loader<Cursor> loader) {
                            loader.cancelLoad();
                        }
                    };
                    // initLoader reuses a loader already registered under id 1, such as one kept
                    // across a configuration change, instead of building a new one.
                    LoaderManager.getInstance(this).initLoader(1, null, loaderCallbacks);
                }
            }

            // These lines run for every search intent, with or without app_data, so a list with no
            // adapter or no matches shows the empty view.
            emptyView.setTitle(TextManager.getInstance(this).getText(50704));
            listView.setEmptyView(emptyView);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// A non-null resultsAdapter means cursor results; otherwise the position refers to the
    	// venues list from the map search.
    	if(resultsAdapter != null) {
	    	Cursor cursor = resultsAdapter.getResultCursor();
	    	// List positions equal cursor rows, so the cursor is moved to the tapped position
	    	// before Id and ObjectType are read.
	    	cursor.moveToPosition(position);
	    	int objectId = CursorReader.getInt(cursor, "Id");
	
	        Intent intent = IntentFactory.createIntent(this, CursorReader.getInt(cursor, "ObjectType"), objectId);
	        // A null intent is ignored, so the tap then does nothing.
	        if (intent != null) {
	            startActivity(intent);
	        }
    	} else {
    		EncryptedSharedPreferences preferences = new EncryptedSharedPreferences("goevent", getApplicationContext());
            SharedPreferences.Editor edit = preferences.edit() ;
    		// The tapped venue's rank and subtitle are written under the map-search result keys,
    		// and commit writes them synchronously before the activity closes.
    		edit.putInt(PreferenceKeys.mapSearchResultTypeKey(), venues.get(position).getRank());
    		edit.putString(PreferenceKeys.mapSearchResultIdKey(), venues.get(position).getSubtitle());
            edit.commit();
    		this.finish();
    	}
    }
}
