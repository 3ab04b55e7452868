/*
 * Shows one album's photos as a thumbnail grid fed by a CursorLoader, and lets the user take and
 * send a new photo when the fragment arguments allow uploads. The overridden on…Changed callbacks
 * react to sync progress: they switch the StatefulView state, hide or show the grid, and restart
 * the loader when new items arrive. onLoadFinished then chooses the final state from the row count
 * and hands the cursor to PhotoAdapter. Capture runs toolbar button, then permission request, then
 * camera with request code 65278, then onActivityResult, then PhotoSendActivity, with the photo
 * path kept in a field that survives recreation through saved state.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;
import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.SwipeRefreshListFragment;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;
import com.allevan.android.goevent.goframework.util.PermissionManager;
import com.allevan.android.goevent.modules.photobooth.PhotoStorage;

import fm.golive.copenhellf6afdf3d.R;

import java.io.File;

/**
 * The fragment acts as its own loader callbacks, grid click listener and toolbar listener, so all
 * of these callbacks share the fields below.
 */
public class PhotosFragment extends SwipeRefreshListFragment
        implements GCDetachableResultReceiver.ResultListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, GCToolbar.GCToolbarListener {

    /**
     * gridView and statefulView exist only between onCreateView and onDestroyView, which is why
     * every callback that touches them checks for null first.
     */
    private GridView gridView;
    private StatefulView statefulView;
    private PhotoAdapter adapter;

    /**
     * Set to -1 when the argument is missing, and onNewItemsChanged then never restarts the
     * loader.
     */
    private int albumId;
    /**
     * Path of the file handed to the camera app, saved in onSaveInstanceState and restored in
     * onCreate so that onActivityResult still has it if the activity was recreated while the
     * camera was open.
     */
    private String photoPath;
    private String albumTitle;
    private String albumGoeventId;
    /**
     * Becomes true once new items have restarted the loader; while it is true, onLoadingChanged
     * leaves the grid visible. onCreatedChanged resets it.
     */
    private boolean loadRequested = false;

    private BroadcastReceiver photoSentReceiver;

    @Override
    public void onToolbarAttaching(GCToolbar toolbar) {
        // The button id R.id.action_bar_export is the one that onItemSelected matches to start a
        // capture.
        if (isPhotoCaptureEnabled()) {
            toolbar.addIconButton("gd_action_bar_take_photo", R.id.action_bar_export, TextManager.getInstance(getContext()).getText(102103));
        }
    }

    @Override
    protected Intent createSyncIntent() {
        // PhotosService receives both the numeric album id and the goevent id under separate
        // extras.
        Intent intent = new Intent(getContext(), PhotosService.class);
        intent.putExtra("com.allevan.android.goevent.extra.ALBUM_ID", albumId);
        intent.putExtra("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", albumGoeventId);
        return intent;
    }

    @Override
    protected void onNewItemsChanged(boolean newItems, Bundle params) {
        super.onNewItemsChanged(newItems, params);
        // Restarting loader 258 discards the old loader, so onCreateLoader runs again and queries
        // with the current albumId.
        if (newItems && albumId != -1 && getActivity() != null) {
            loadRequested = true;
            if (newItems && gridView != null) {
                gridView.setVisibility(View.VISIBLE);
                getActivity().getLoaderManager().restartLoader(258, Bundle.EMPTY, this);
            }
        }
    }

    @Override
    protected void onCreatedChanged(boolean created, Bundle params) {
        super.onCreatedChanged(created, params);
        // Clears loadRequested so the next loading signal switches the view back to state 669.
        if (created && statefulView != null && gridView != null) {
            loadRequested = false;
            gridView.setVisibility(View.GONE);
            statefulView.setState(668);
        }
    }

    @Override
    protected void onLoadingChanged(boolean loading, Bundle params) {
        super.onLoadingChanged(loading, params);
        // Example: on the first sync loadRequested is false, so loading sets state 669 and hides
        // the grid; after new items have restarted the loader, later loading signals leave the
        // grid alone.
        if (!loadRequested && loading && statefulView != null && gridView != null) {
            statefulView.setState(669);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (statefulView != null && gridView != null) {
            // A null cursor or zero rows gives state 667 with the grid hidden; one or more rows
            // gives 666 with the grid shown.
            if (data == null || data.getCount() == 0) {
                statefulView.setState(667);
                gridView.setVisibility(View.GONE);
            } else {
                statefulView.setState(666);
                gridView.setVisibility(View.VISIBLE);
            }
        }
        // The loader owns the cursors; swapCursor does not close the previous one.
        adapter.swapCursor(data);
    }

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.PhotoMetrics.createAlbumScreenView(albumGoeventId, albumTitle);
    }

    @Override
    protected boolean shouldRetainInstance() {
        return true;
    }

    @Override
    protected boolean shouldSyncOnCreate() {
        return true;
    }

    @Override
    public void onItemSelected(View view, int itemId) {
        if (itemId == R.id.action_bar_export) {
            // The capture steps live in onRequestPermissions of the request object, which is built
            // with the EXTERNAL_STORE permission type.
            PermissionManager.getInstance(getActivity()).requestCameraPermission(new PermissionManager.SimplePermissionRequest(PermissionManager.PermissionType.EXTERNAL_STORE) {
                @Override
                public void onRequestPermissions() {
                    long date = System.currentTimeMillis();

                    // Stored in the field, not only in a local variable, because onActivityResult
                    // needs the same path.
                    photoPath = PhotoStorage.buildImageFilePath(getContext(), date);
                    File image = new File(photoPath);
                    try {
                        // The parent directories and an empty file are created before the camera
                        // launches. Any exception here, including a failed mkdirs or
                        // createNewFile, ends in message 106105 and no camera is started.
                        if (!image.exists()) {
                            image.getParentFile().mkdirs();
                            image.createNewFile();
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes the image to this file, so
                        // onActivityResult never reads the returned Intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                        startActivityForResult(intent, 65278);
                    } catch (Exception e) {
                        ErrorReporter.showMessage(getContext(), TextManager.getInstance(getContext()).getText(106105), "ERROR_DEFAULT");
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled capture, is ignored.
        if (requestCode == 65278 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "photo");
            GOAnalyticsManager.AnalyticsProvider.from(getContext()).trackEvent("photo_taken", bundle);
            final TextManager textManager = TextManager.getInstance(getContext());
            // The EXTRA_ALBUM_ID extra carries albumGoeventId, not the numeric albumId.
            Intent intent = new Intent(getContext(), PhotoSendActivity.class);
            intent.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", albumTitle);
            intent.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", albumGoeventId);
            intent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", photoPath);
            intent.putExtra("com.allevan.android.goevent.extra.EXTRA_SHOW_TOAST", false);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.showMessage(getContext(), textManager.getText(51602), "ERROR_DEFAULT");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so any hook the base class calls from there
        // already sees them set.
        albumId = getArguments().getInt("com.allevan.android.goevent.extra.ALBUM_ID", -1);
        albumGoeventId = getArguments().getString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID");
        albumTitle = getArguments().getString("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE");
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("com.allevan.android.goevent.extra.EXTRA_PENDING_PHOTO_PATH");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection is used: every photo row under the album URI is loaded, ordered by
        // sort_order ascending, with the projection from PhotoColumns.
        return new CursorLoader(getActivity(),
                MultimediaContract.PhotoColumns.getAlbumPhotosUri(albumId),
                PhotoColumns.columns, null, null, "sort_order ASC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, R.layout.photos_list, container);

        adapter = new PhotoAdapter(getActivity());
        gridView = (GridView) view.findViewById(R.id.photos_gridview);
        // The GridView shows android.R.id.empty by itself whenever the adapter has no rows.
        gridView.setEmptyView(view.findViewById(android.R.id.empty));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        final TextManager textManager = TextManager.getInstance(getContext());
        statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
        statefulView.setLoadingText(textManager.getText(110));
        statefulView.setErrorTitle(textManager.getText(112));
        statefulView.setErrorSubtitle(textManager.getText(50702));
        statefulView.setEmptyTitle(textManager.getText(50705));
        statefulView.setImageResources("design_general_empty");
        // Stays in state 669 until onLoadFinished or a sync callback changes it.
        statefulView.setState(669);

        if(isPhotoCaptureEnabled()) {
            GCToolbar toolbar = new GCToolbar(getActivity(), this);
            toolbar.attachTo(view);
        }

        if(isPhotoCaptureEnabled()){
            // Shows the feedback text carried by each ACTION_PHOTO_SEND broadcast.
            photoSentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String feedbackText = intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_SENT_FEEDBACK_TEXT");
                    ErrorReporter.showMessage(getActivity(), feedbackText, "DEFAULT_BACKGROUND");
                }
            };
            // Registered on the activity, so it has to be unregistered before the fragment goes
            // away. Because the instance is retained, onCreateView can register again each time
            // the view is rebuilt.
            getActivity().registerReceiver(photoSentReceiver, new IntentFilter("com.allevan.android.goevent.modules.photos.actions.ACTION_PHOTO_SEND"));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both this method and onDestroyView unregister. Nulling the field after the first call
        // keeps the second from calling unregisterReceiver on a receiver that is no longer
        // registered, which would throw IllegalArgumentException.
        if(isPhotoCaptureEnabled() && photoSentReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(photoSentReceiver);
            photoSentReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (photoSentReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(photoSentReceiver);
            photoSentReceiver = null;
        }
        gridView = null;
        statefulView = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is passed to the pager, and it indexes the same sort_order ordering as
        // the cursor rows.
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.getCount() != 0) {
            Bundle args = new Bundle();
            args.putString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", albumGoeventId);
            args.putInt("com.allevan.android.goevent.extra.EXTRA_PHOTO_POSITION", position);
            args.putInt("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", albumId);

            Intent intent = DeepLinkRouter.createFragmentIntentWithArgs(getActivity(), PhotoPagerFragment.class, args);
            startActivity(intent);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter no longer reads one the loader is about to close.
        adapter.swapCursor(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.allevan.android.goevent.extra.EXTRA_PENDING_PHOTO_PATH", photoPath);
    }

    // Photo capture is offered in the albums that take the fans' photos (the album list's can_upload).
    private boolean isPhotoCaptureEnabled(){
        return getArguments().getBoolean("com.allevan.android.goevent.extra.EXTRA_ALBUM_CAN_UPLOAD", false);
    }

    private class PhotoAdapter extends CursorAdapter {

        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            // Starts with no cursor and no auto-requery; rows arrive later through onLoadFinished.
            super(context, null, false);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageView imageView = (ImageView) view;
            // Recycled thumbnails get the placeholder colour again on each bind, so an old image
            // or colour does not show while the new one loads.
            imageView.setBackgroundColor(ThemeDrawables.getInstance(context).getColorValue("button_background_disabled"));
            // Index 2 is thumbnail_url in PhotoColumns.columns, so reordering that array changes
            // what is shown here.
            GoImageManager.obtain(getContext()).showImage(cursor.getString(2), imageView);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.photos_thumbnail, parent, false);
        }

    }

    private interface PhotoColumns {
        /**
         * This is the projection for onCreateLoader. Column positions matter because bindView
         * reads by index.
         */
        String[] columns = {"_id", "goevent_id", "thumbnail_url", "image_url", "title", "datetime", "author"};
    }

}
