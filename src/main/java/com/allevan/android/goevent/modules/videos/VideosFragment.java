/*
 * Shows a list of videos read from the multimedia content provider, and starts a VideosService
 * sync when the fragment is created. SyncFragment callbacks drive a StatefulView. Creation shows
 * state 668, loading shows 669 unless a reload is already under way, and a finished load shows 667
 * for no rows or 666 with the list visible. When the sync reports new items, loader 260 is
 * restarted and its cursor, ordered by sort_order, is bound by VideosAdapter into ListCell rows.
 * Tapping a row stops audio playback, logs a detail-screen metric and opens the row's video URL.
 */
package com.allevan.android.goevent.modules.videos;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.SyncFragment;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;
import com.allevan.android.goevent.goframework.util.LinkHandler;
import com.allevan.android.goevent.goframework.widget.ListCell;

import fm.golive.copenhellf6afdf3d.R;

import java.util.Date;

public class VideosFragment extends SyncFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	/* **
	 * Inner Data
	 * ** */
	
	private interface VideoProjection {
		
		final static String[] COLUMNS = {
			"_id",
			"goevent_id",
			"title",
			"copyright",
			"video_url",
			"datetime",
			"thumbnail_url",
			"hosted_by",
		};
	}
	
	private VideosAdapter adapter;
    private ListView listView;
    private StatefulView stateView;

	/**
	 * Set to true once the loader is restarted for new items, which stops onLoadingChanged from
	 * switching the view back to state 669. Only onCreatedChanged sets it back to false.
	 */
	private boolean loading = false;
	
	/* **
	 * Component Lifecycle
	 * ** */

	@Override
	protected boolean shouldRetainInstance() {
		return true;
	}
	
	@Override
	protected boolean shouldSyncOnCreate() {
		return true;
	}

	@Override
	protected Intent createSyncIntent() {
		return new Intent(getContext(), VideosService.class);
	}
	
	@Override
	protected void onNewItemsChanged(final boolean newItems, final Bundle stickyExtras) {
		super.onNewItemsChanged(newItems, stickyExtras);

		// getActivity() is null once the fragment is detached. The activity's LoaderManager is
		// used, so ID 260 is scoped to the activity, and restartLoader replaces any previous
		// loader 260 with a fresh query.
		if (newItems && getActivity() != null) {
			loading = true;
			getActivity().getLoaderManager().restartLoader(260, Bundle.EMPTY, this);
		}
		
	}
	
	@Override
	protected void onCreatedChanged(final boolean created, final Bundle stickyExtras) {
		super.onCreatedChanged(created, stickyExtras);

		// The views are null before onCreateView and after onDestroyView, so a sync callback
		// arriving then is ignored.
		if (!created || stateView == null || listView == null) {
			return;
		}
		
		loading = false;
		stateView.setState(668);
		listView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onLoadingChanged(final boolean isLoading, final Bundle stickyExtras) {
		super.onLoadingChanged(isLoading, stickyExtras);

		// Returns early in three cases: a reload is already running, loading has ended, or there
		// are no views.
		if (loading || !isLoading || stateView == null || listView == null) {
			return;
		}
		
		stateView.setState(669);
		listView.setVisibility(View.GONE);
	}

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        if (stateView != null && listView != null) {

            // A null cursor is treated the same as one with zero rows.
            if (cursor == null || cursor.getCount() == 0) {
                stateView.setState(667);
                listView.setVisibility(View.GONE);
            } else {
                stateView.setState(666);
                listView.setVisibility(View.VISIBLE);
            }
        }

        if (adapter != null) {
            // swapCursor does not close the previous cursor; the loader manages the cursors it
            // delivers.
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.VideoMetrics.createListScreenView();
    }

    /* **
	 * Loader API
	 * ** */
	
	@Override
	public Loader<Cursor> onCreateLoader(final int which, final Bundle extras) {
		final Uri videoContentUri = MultimediaContract.VideoColumns.CONTENT_URI;

		// A null selection and null arguments return every video row, ordered by sort_order
		// ascending.
		return new CursorLoader(
				getActivity(),
				videoContentUri,
				VideoProjection.COLUMNS,
				null,
				null,
				"sort_order ASC");
	}
	
	/* **
	 * Fragment API
	 * ** */
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final TextManager textManager = TextManager.getInstance(getContext());
		final View view = inflate(inflater, R.layout.go_list_with_refresh, container);

		// A new adapter starts with no cursor on each view creation and stays empty until
		// onLoadFinished swaps one in.
		adapter = new VideosAdapter(getActivity());
		
		listView = (ListView) view.findViewById(android.R.id.list);

		ThemeDrawables.getInstance(getContext()).removeDivider(listView);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		stateView = (StatefulView) view.findViewById(R.id.stateful_view);

		stateView.setLoadingText(textManager.getText(110));
		stateView.setErrorTitle(textManager.getText(112));
		stateView.setErrorSubtitle(textManager.getText(50702));
		stateView.setEmptyTitle(textManager.getText(105800));
		stateView.setImageResources("design_general_empty");
		// The view opens in state 669, the same state onLoadingChanged sets.
		stateView.setState(669);

		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Dropping the view references keeps this fragment from holding on to the destroyed view
		// hierarchy.
		if (listView != null) {
			listView = null;
		}

		stateView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, final long id) {
		
		// moves the adapter's cursor to the clicked row
		final Cursor cursor = (Cursor) adapter.getItem(pos);
		// A null context means the fragment is detached, so the click is ignored and no column is
		// read.
		final Context context = getContext();

		if (context != null) {
            final AudioPlaybackManager manager = AudioPlaybackManager.getInstance(context);
            // Any audio playback is stopped before the video link is opened.
            manager.stopPlayback();

            // The metric carries goevent_id from column 1, and the link opened below is video_url
            // from column 4.
            GOAnalyticsManager.AnalyticsProvider.from(context)
                    .trackMetrics(MetricsEvent.VideoMetrics.createDetailScreenView(cursor.getString(1)));

            new LinkHandler().openUrl(context, this, cursor.getString(4));
        }
	}
	
	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		if (adapter != null) {
			// Releases the adapter's reference to the cursor that the loader is resetting.
			adapter.swapCursor(null);
		}
	}
	
	private class VideosAdapter extends CursorAdapter {
		
		/* **
		 * Constructor
		 * ** */
		
		public VideosAdapter(final Context context) {
			// The adapter starts with no cursor and with auto-requery off; its data arrives only
			// through swapCursor.
			super(context, null, false);
		}
		
		/* **
		 * CursorAdapter API
		 * ** */

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            // The cast always holds because newView always creates a ListCell.
            final ListCell itemCell = (ListCell) view;

            // gather data
            final String title = cursor.getString(2);
            final String subtitle = cursor.getString(3);
            final String date = cursor.getString(5);

            // parse date if given
            final Date aDate = SqliteDateFormats.parseDate(date);

            itemCell.setTitle(title);
            itemCell.setSubtitle(subtitle);
            // When the datetime cannot be parsed, aDate is null and the second subtitle is cleared
            // rather than left stale from a recycled row.
            itemCell.setSubtitle2(aDate != null ? DateUtils2.formatDate(getContext(), DateUtils2.DateFormatStyle.dMMMMyyyy, aDate) : null);
            // hosted_by (column 7) is read as an int. For example, 1 maps to "alw_video_overlay",
            // and 0 or any other value gives null and so no overlay.
            itemCell.setImageViewOverlayName(overlayName(cursor.getInt(7)));

            // The thumbnail URL comes from column 6.
            GoImageManager.obtain(getContext()).showImage(cursor.getString(6), itemCell.getImageView());
        }

	    private String overlayName(final int code) {
            switch (code) {
                case 1:
                    return "alw_video_overlay";
                default:
                    return null;
            }
        }
		
		@Override
		public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
			final ListCell cell = new ListCell(context);
			// CENTER_CROP fills the image view and trims whatever part of a thumbnail falls
			// outside it.
			cell.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			return cell;
		}
	}

}
