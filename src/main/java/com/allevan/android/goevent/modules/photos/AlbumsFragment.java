/*
 * Lists photo albums from a CursorLoader over the albums content URI and opens a PhotosFragment
 * for the tapped album. When the view is created, a sync toward AlbumsService starts unless one is
 * already running. The overridden onNewItems, onCreated and onLoading hooks then restart the
 * loader or switch the StatefulView between states while hiding the list. onLoadFinished picks the
 * final state from the row count and hands the cursor to AlbumsAdapter, which renders each row as
 * a ListCell. The loading flag links the hooks: a reload sets it, onCreatedChanged clears it, and
 * onLoadingChanged checks it.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.SwipeRefreshListFragment;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;
import com.allevan.android.goevent.goframework.widget.ListCell;

import fm.golive.copenhellf6afdf3d.R;

public class AlbumsFragment extends SwipeRefreshListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private AlbumsAdapter albumsAdapter;
    private StatefulView stateView;
    private ListView listView;
    /**
     * True from a loader restart until onCreatedChanged runs. While it is true, onLoadingChanged
     * leaves the views alone, so a reload does not replace the list with the state 669 view.
     */
    private boolean loading = false;

    @Override
    protected Intent createSyncIntent() {
        return new Intent(getContext(), AlbumsService.class);
    }

    @Override
    protected boolean shouldRetainInstance() {
        return true;
    }

    /**
     * Returns false, which skips the on-create sync, whenever the fragment manager already holds a
     * fragment tagged with PhotosFragment's class name.
     */
    @Override
    protected boolean shouldSyncOnCreate() {
        final FragmentManager fm = getFragmentManager();
        return fm.findFragmentByTag(PhotosFragment.class.getName()) == null;
    }

    @Override
    protected void onNewItemsChanged(boolean visible, Bundle passBundle) {
        super.onNewItemsChanged(visible, passBundle);

        // getActivity() is null once detached. restartLoader with id 257 discards any earlier
        // loader under that id and queries again through onCreateLoader, and the rows arrive in
        // onLoadFinished.
        if (visible && getActivity() != null) {
            loading = true;
            final LoaderManager lm = getActivity().getLoaderManager();
            lm.restartLoader(257, Bundle.EMPTY, this);
        }
    }

    @Override
    protected void onCreatedChanged(boolean visible, Bundle passBundle) {
        super.onCreatedChanged(visible, passBundle);

        if (visible) {
            // onDestroyView nulls these views, so a hook that fires without a view returns early
            // instead of touching released widgets.
            if (stateView == null || listView == null) return;

            loading = false;
            listView.setVisibility(View.GONE);
            stateView.setState(668);
        }
    }

    @Override
    protected void onLoadingChanged(boolean visible, Bundle passBundle) {
        super.onLoadingChanged(visible, passBundle);

        if (!loading && visible) {
            if (stateView == null || listView == null) return;

            stateView.setState(669);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or zero-row cursor gets state 667 with the list hidden. A cursor with any row
        // gets state 666 with the list shown.
        if (stateView != null && listView != null) {
            if (cursor != null && cursor.getCount() != 0) {
                stateView.setState(666);
                listView.setVisibility(View.VISIBLE);
            } else {
                stateView.setState(667);
                listView.setVisibility(View.GONE);
            }
        }

        // Unlike changeCursor, swapCursor does not close the previous cursor; the CursorLoader
        // owns its cursors and closes them.
        if (albumsAdapter != null) {
            albumsAdapter.swapCursor(cursor);
        }
    }

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.PhotoMetrics.createAlbumsScreenView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // There is no selection, so every album row is returned, ordered by sort_order ascending.
        // Column positions are those of AlbumsColumns.projection.
        return new CursorLoader(getActivity(), MultimediaContract.AlbumColumns.CONTENT_URI, AlbumsColumns.projection, null, null, "sort_order ASC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextManager tm = TextManager.getInstance(getContext());

        final View view = inflate(inflater, R.layout.go_list_with_refresh, container);

        // The adapter starts with no cursor, so rows appear only after onLoadFinished swaps one
        // in.
        albumsAdapter = new AlbumsAdapter(getActivity());
        listView = (ListView) view.findViewById(android.R.id.list);
        ThemeDrawables.getInstance(getContext()).removeDivider(listView);
        listView.setAdapter(albumsAdapter);
        listView.setOnItemClickListener(this);

        stateView = (StatefulView) view.findViewById(R.id.stateful_view);
        stateView.setLoadingText(tm.getText(110));
        stateView.setErrorTitle(tm.getText(112));
        stateView.setErrorSubtitle(tm.getText(50702));
        stateView.setEmptyTitle(tm.getText(50705));
        stateView.setImageResources("design_general_empty");
        // This is the same state onLoadingChanged sets. It stays until a loader result or
        // onCreatedChanged replaces it.
        stateView.setState(669);

        // syncing comes from the superclass. The check avoids starting a second sync when one is
        // already in progress as the view is created.
        if (!syncing) {
            startSync();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The loader and sync callbacks can outlive the view; with these fields nulled, they skip
        // their UI updates.
        listView = null;
        stateView = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Column indexes follow AlbumsColumns.projection
        final Cursor c = (Cursor) albumsAdapter.getItem(position);
        // getItem returns the adapter's cursor already moved to the position, so these reads hit
        // the tapped row. can_upload at index 7 becomes true for any non-zero value.
        final String title = c.getString(2);

        final Bundle data = new Bundle();
        data.putString("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", title);
        data.putInt("com.allevan.android.goevent.extra.ALBUM_ID", c.getInt(0));
        data.putString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", c.getString(1));
        data.putBoolean("com.allevan.android.goevent.extra.EXTRA_ALBUM_CAN_UPLOAD", c.getInt(7) != 0);

        startFragment(this, PhotosFragment.class, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the old cursor.
        if (albumsAdapter != null) {
            albumsAdapter.swapCursor(null);
        }
    }

    private class AlbumsAdapter extends CursorAdapter {

        public AlbumsAdapter(Context context) {
            // Starts with no cursor and with autoRequery false; the cursor arrives later through
            // swapCursor.
            super(context, null, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final ListCell cell = new ListCell(context);
            cell.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setSize(ListCell.CellSize.Large);
            // Each cell gets one holder, kept in its tag and reused every time the recycled cell
            // is rebound.
            cell.setTag(new AlbumViewHolder());
            return cell;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final ListCell cell = (ListCell) view;
            final AlbumViewHolder holder = (AlbumViewHolder) cell.getTag();

            cell.setTitle(cursor.getString(2));

            // Cells are recycled, so the shared builder is emptied before this row's text is
            // written.
            holder.subtitleBuilder.setLength(0);
            holder.subtitleBuilder.append(cursor.getString(3));

            // The newline only separates a non-empty subtitle from the count; an empty subtitle
            // leaves just the count. For example, subtitle "Day 1" with nb_photos 12 gives "Day
            // 1", a line break, then the plural text for 12.
            if (!TextUtils.isEmpty(holder.subtitleBuilder)) {
                holder.subtitleBuilder.append("\n");
            }

            final int n = cursor.getInt(5);

            final TextManager tm = TextManager.getInstance(getContext());
            // The count is passed both as the plural quantity and as the format argument.
            final String nbPhotos = tm.formatPlural(20000, n, n);

            holder.subtitleBuilder.append(nbPhotos);
            cell.setSubtitle(holder.subtitleBuilder);

            // Loads image_url (index 4) into the cell's image, which newView set to center-crop.
            GoImageManager.obtain(getContext()).showImage(cursor.getString(4), cell.getImageView());
        }
    }

    private static class AlbumViewHolder {
        /**
         * A scratch buffer for each cell, so binding does not allocate a new builder for every
         * row.
         */
        StringBuilder subtitleBuilder = new StringBuilder();
    }

    private interface AlbumsColumns {

        /**
         * This order sets the numeric indexes used in bindView and onItemClick: 0 _id, 1
         * goevent_id, 2 title, 3 subtitle, 4 image_url, 5 nb_photos, 7 can_upload. Reordering it
         * breaks both.
         */
        String[] projection = new String[]{
                "_id",
                "goevent_id",
                "title",
                "subtitle",
                "image_url",
                "nb_photos",
                "can_comment",
                "can_upload"
        };
    }

}
