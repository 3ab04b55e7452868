/*
 * Defines the cursor loader that feeds the timeline with one row per show that has a start date
 * and time, joined to its venue. createCursor hands the SQL from getRequest, together with the
 * inherited tag formatter and the in-WHERE flag, to a RawQueryCursorLoader. The query works out
 * each show's end and its sort keys in SQL, so rows arrive already ordered by venue, then by
 * start, then by title. loaderInfoIsValid gates loading on an attached activity, and loaded rows
 * go back through onDataReady to the parent class.
 */
package com.allevan.android.goevent.modules.timeline;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.provider.SortedCursorLoader;
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.util.ArrayList;

public class TimelineProvider extends SortedCursorLoader
{
	public TimelineProvider(FragmentActivity activity, DataListener listener)
	  {
	    super(activity, listener);
	  }

	  @Override
	  protected RawQueryCursorLoader createCursor() {
	    // The formatter and the true flag from getTagFormatterInWhereCondition travel with the
	    // request; the ##TAG_FILTER## marker in getRequest sits right after the WHERE conditions.
	    return new RawQueryCursorLoader(this.context, getRequest(), this.tagFormatter, getTagFormatterInWhereCondition(), null);
	  }

	  @Override
	  public int getDefaultObjectType()
	  {
	    return -1;
	  }

	  @Override
	  public int getLoaderId() {
	    return 1024;
	  }

	  @Override
	  public String getRequest() {
	    // Shows with no time_end are given an end 75 minutes after the start, so a 23:00 show gets
	    // ShowTimeEnd 00:15 and a ShowDateEnd on the next day, and ShowHasTimeEnd tells such rows
	    // apart (0) from ones with a real end (1). TitleOrder and VenueTitleOrder lower-case the
	    // names and remove "the " when a name starts with it, so "The Kills" sorts as "kills".
	    // "sort_order IS NULL ASC" puts venues that have a sort_order ahead of those without one.
	    return "SELECT ShowsExtended._id           AS Id, ShowsExtended.object_id     AS ObjectId, ShowsExtended.object_type   AS ObjectType, ShowsExtended.object_title         AS Title, ShowsExtended.ref_date      AS RefDate, Venues._id                  AS VenueId, Venues.title                AS VenueTitle, ShowsExtended.date_start    AS ShowDateStart, ShowsExtended.time_start    AS ShowTimeStart, CASE WHEN ShowsExtended.time_end IS NULL THEN DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes')) ELSE ShowsExtended.date_end END AS ShowDateEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN time(ShowsExtended.time_start, '+75 minutes') ELSE ShowsExtended.time_end END AS ShowTimeEnd, DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) AS ShowDateTimeStart, CASE WHEN ShowsExtended.time_end IS NULL THEN DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') ELSE DATETIME(ShowsExtended.date_end, ShowsExtended.time_end) END AS ShowDateTimeEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN 0 ELSE 1 END AS ShowHasTimeEnd, ShowsExtended.tags          AS Tags, 1                           AS TagType, ShowsExtended.object_photo_suffix AS PhotoSuffix, CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder, CASE WHEN LOWER(Venues.title) LIKE 'the %%' THEN REPLACE(LOWER(Venues.title), 'the ', '') ELSE LOWER(Venues.title) END AS VenueTitleOrder FROM ShowsExtended, Venues WHERE ShowsExtended.venue_id = Venues._id AND ShowsExtended.date_start IS NOT NULL AND ShowsExtended.time_start IS NOT NULL ##TAG_FILTER## ORDER BY Venues.sort_order IS NULL ASC, Venues.sort_order ASC, VenueTitleOrder COLLATE LOCALIZED ASC, ShowsExtended.date_start, ShowsExtended.time_start, TitleOrder COLLATE LOCALIZED ASC";
	  }

	  @Override
	  protected boolean getTagFormatterInWhereCondition() {
	    return true;
	  }

	  @Override
	  protected boolean loaderInfoIsValid()
	  {
	    // Loading is allowed only while an activity is attached.
	    return this.activity != null;
	  }

	  @Override
	  public void onDataReady(ArrayList<PreferenceKeys.IdProvider> list)
	  {
	    super.onDataReady(list);
	  }
}
