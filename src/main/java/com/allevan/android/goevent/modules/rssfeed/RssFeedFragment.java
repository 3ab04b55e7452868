/*
 * Shows one RSS feed as a list backed by a content-provider cursor, and opens a tapped item either
 * as a web page or in a detail fragment. The feed type is resolved once from the fragment
 * arguments. It drives the sync intent sent to RssService, the loader's row selection, the metric
 * tag, thumbnail display and how taps are routed. The list, stateful view and adapter getters
 * return fields set in onCreateView, and onDestroyView clears all of them except the adapter.
 * FeedAdapter binds each cursor row into a ListCell.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.CursorListFragment;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.provider.FeedContract;
import com.allevan.android.goevent.goframework.provider.FeedProvider;
import com.allevan.android.goevent.goframework.web.WebContentFragment;
import com.allevan.android.goevent.goframework.widget.ListCell;

import fm.golive.copenhellf6afdf3d.R;

import java.util.Date;

public class RssFeedFragment extends CursorListFragment implements AdapterView.OnItemClickListener{
	
	private ListView listView ;
	private FeedAdapter feedAdapter ;
	private StatefulView statefulView ;
	private RssFeedType feedType ;
	
	/**
	 * Reads the FEED_TYPE argument on the first call and caches it, falling back to RSS_2 when the
	 * argument is absent. getArguments() must be non-null, and any later change to the arguments
	 * is not seen once the type is cached.
	 */
	private RssFeedType getFeedType(){
		if(feedType == null){
			feedType = (RssFeedType) (getArguments().getSerializable("com.allevan.android.goevent.extra.FEED_TYPE")== null ? RssFeedType.RSS_2  : getArguments().getSerializable("com.allevan.android.goevent.extra.FEED_TYPE"));
		}
		
		return feedType;
	}
	
	
	
	@Override
	protected int getLoaderId() {
		return 21 ;
	}

	@Override
	protected Intent createSyncIntent() {
		// Carries the resolved feed type to RssService, so the sync works on the same feed whose
		// rows this fragment selects.
		Intent intent = new Intent(getContext(), RssService.class);
		intent.putExtra("com.allevan.android.goevent.extra.FEED_TYPE", getFeedType());
		return intent;
	}

	@Override
	protected CursorAdapter getCursorAdapter() {
		return feedAdapter;
	}

	@Override
	protected String getErrorMessage() {
		return TextManager.getInstance(getContext()).getText(50702);
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	protected StatefulView getStatefulView() {
		return statefulView;
	}
	
	@Override
	public MetricsEvent getViewMetric() {
		// The screen-view metric is tagged "gomanager" only for GO_MANAGER_NEWS; every other type,
		// including the RSS_2 default, reports "custom".
		if (getFeedType() == RssFeedType.GO_MANAGER_NEWS) {
			return MetricsEvent.RssMetrics.createNewsScreenView("gomanager");
		} else {
			return MetricsEvent.RssMetrics.createNewsScreenView("custom");
		}
	}


	@Override
	protected String getNewItemsMessage(int nbNewItems) {
		// The count is passed both as the plural selector and as the format argument, so 3 picks
		// the plural form and also fills in the number 3.
		return TextManager.getInstance(getContext()).formatPlural(20016, nbNewItems, nbNewItems);
	}



	/**
	 * Selects this feed's rows newest first. Math.abs keeps the key non-negative, so a URL whose
	 * hashCode is -42 matches rss_type=42.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Rows of a feed are keyed by the hash of the feed URL
		CursorLoader cursorLoader = new CursorLoader(getActivity(), FeedContract.RssColumns.CONTENT_URI,
				FeedProvider.Projections.RSS, "rss_type=" + Math.abs(getFeedType().getUrl(getContext()).hashCode()),  null, "date DESC");
		// The bundle must be non-null here. Its new-item count becomes the selection offset, and
		// getInt yields 0 when the key is missing.
		setSelectionOffset(bundle.getInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS"));
		return cursorLoader ;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstenceState) {
		View view = inflate(inflater, R.layout.go_list_with_refresh , container);
		
		TextManager textManager = TextManager.getInstance(getContext());

		// A new adapter is built on every view creation and starts with a null cursor, so the list
		// shows nothing until a cursor is supplied.
		feedAdapter = new FeedAdapter(getContext());
		
		listView = (ListView) view.findViewById(android.R.id.list);
		ThemeDrawables themeDrawables = ThemeDrawables.getInstance(getContext());
		themeDrawables.removeDivider(listView);
		listView.setFastScrollEnabled(true);
	
		listView.setAdapter(feedAdapter);

		listView.setOnItemClickListener(this);
		
		statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
		statefulView.setLoadingText(textManager.getText(110));
		statefulView.setErrorTitle(textManager.getText(112));
		statefulView.setErrorSubtitle(textManager.getText(50702));
		statefulView.setEmptyTitle(textManager.getText(102900));
		statefulView.setImageResources("design_general_empty");
		statefulView.setState(669);
		
		return view;
	}
	
	@Override
	protected boolean shouldSyncOnCreate() {
		return true ;
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the views leaves no references to a destroyed hierarchy. feedAdapter is kept
		// until the next onCreateView replaces it.
		listView = null ;
		statefulView = null ;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Cursor cursor = (Cursor) feedAdapter.getItem(position);
		// Column 5 is the content handed to the detail screen. When it is empty and the feed is
		// not GO_MANAGER_NEWS, the link in column 6 opens in a web view. GO_MANAGER_NEWS items
		// always go to the detail screen, even when their content is empty.
		if( TextUtils.isEmpty(cursor.getString(5)) && !getFeedType().equals(RssFeedType.GO_MANAGER_NEWS)){
			Bundle extras = new Bundle();
			extras.putString("com.allevan.android.goevent.extra.URL", cursor.getString(6));
			startFragment(this, WebContentFragment.class, extras);
		}else{
			Bundle extras = new Bundle();
			extras.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_TITLE", cursor.getString(1));
			Date date = SqliteDateFormats.parseDateTime(cursor.getString(8));
			// A missing or unparseable date in column 8 becomes an empty string here, not null, in
			// the extras.
			String dateFormatted = date == null ? "" : DateUtils2.formatDate(getContext(), DateUtils2.DateFormatStyle.EEEEdMMMMyyyyHHmm, date); 
			extras.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_DATE", dateFormatted);
			extras.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_CONTENT", cursor.getString(5));
			extras.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_IMAGE", cursor.getString(4));
			extras.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_ID", cursor.getString(0));
			startFragment(this, RssElementFragment.class,extras);
		}

	}
	
	/**
	 * Binds feed rows into the ListCell views built by newView. The two tag-bar colours are looked
	 * up once, when the adapter is constructed.
	 */
	private class FeedAdapter extends CursorAdapter{
		
		private int importantTagColor ;
		private int transparentTagColor ;
		
		public FeedAdapter(Context context) {
			super(context, null, false);
			importantTagColor = ThemeDrawables.getInstance(getContext()).getColorValue("news_important");
			transparentTagColor = ThemeDrawables.getInstance(getContext()).getColorValue("transparent");
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			ListCell listCell = (ListCell) view;
			
			// The title in column 1 may contain HTML, so it is rendered and then flattened to
			// plain text.
			listCell.setTitle(Html.fromHtml(cursor.getString(1)).toString());

			listCell.setSubtitle(cursor.getString(2));

			Date date = SqliteDateFormats.parseDateTime(cursor.getString(8));
			// Here a missing date yields null, unlike the empty string used in onItemClick, and a
			// present date is shown in the short day-month style.
			String dateFormatted = date == null ? null : DateUtils2.formatDate(getContext(), DateUtils2.DateFormatStyle.dMMM, date); 
			listCell.setSubtitle2(dateFormatted);
			
			// Thumbnails are hidden only when the config flag is off and the feed is not
			// GO_MANAGER_NEWS; GO_MANAGER_NEWS rows always show them.
			if(! ConfigManager.getInstance(context).getBoolean("rss_has_thumbnail") && !getFeedType().equals(RssFeedType.GO_MANAGER_NEWS)){
				listCell.hideImage();
			}else{
				
				String url = cursor.getString(3);
				// The placeholder is set before any load so that a recycled cell does not keep the
				// previous row's image. Rows with no URL in column 3 keep the placeholder.
				listCell.getImageView().setImageDrawable(GoImageManager.obtain(getContext()).getCachedDrawable("default_th"));
				if(url!= null && !url.isEmpty()){
					// Width and height both use cell_rss_image_size, so the image is requested as
					// a square.
					GoImageManager.obtain(getContext()).loadImageWithSize(url, listCell.getImageView(), getResources().getDimensionPixelSize(R.dimen.cell_rss_image_size), getResources().getDimensionPixelSize(R.dimen.cell_rss_image_size));
				}
			}

			// Column 9 marks important items: 0 gives a transparent bar, and any other value gives
			// the news_important colour.
			listCell.setTagBarColor(cursor.getInt(9) == 0 ? transparentTagColor : importantTagColor);
			
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			
			ListCell listCell = new ListCell(context);
			
			// Cells allow up to five subtitle lines and have the tag bar enabled, which is what
			// bindView colours.
			listCell.setSize(ListCell.CellSize.Adaptative);
			listCell.setSubtitleLineCount(5);
			listCell.setTagBarEnabled(true);
			
			return listCell ;
		}
		
	}
	
}
