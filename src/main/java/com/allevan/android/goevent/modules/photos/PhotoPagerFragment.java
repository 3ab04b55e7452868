/*
 * Shows one album's photos full screen in a ViewPager, with an overlay giving the title, author
 * and date of the current page. A CursorLoader queries the album's photos, and each result is
 * wrapped in a PhotoCursorAdapter inside a new PhotoPagerAdapter. That adapter builds and recycles
 * the page views and loads each image through GoImageManager into a Glide target. The page-change
 * listener and the adapters share a single cursor, and each moves it to the row it needs right
 * before reading. The overlay toggles itself on a five-second timer and on taps, and the open page
 * is kept in the saved state bundle.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;
import com.allevan.android.goevent.goframework.widget.adapter.CursorSource;

import java.util.ArrayList;

import fm.golive.copenhellf6afdf3d.R;

public class PhotoPagerFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    
    // Activity and Data
    private final Handler handler = new Handler();

    // Layout
    private TextView titleView, subtitleView, subtitle2View;
    private ViewPager viewPager;
    private View infoContainer;

    // Adapter
    private PhotoPagerAdapter pagerAdapter;
    /**
     * The page to open. onCreateView takes it from the arguments or the saved state, swipes never
     * update it, and onLoadFinished moves the pager to it after each load.
     */
    private int currentPosition = 0;

    // Variables
    private Runnable hideInfoTask = new Runnable() {

        // Posted 5000 ms after the view is created and after each show in toggleInfo. Running it
        // flips the overlay, which hides it if it is visible.
        @Override
        public void run() {
            toggleInfo();
        }
    };

    private View.OnClickListener infoToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancels the pending auto-hide first, so an old timer cannot flip the overlay back
            // right after the tap. toggleInfo posts a fresh one if it shows the overlay.
            handler.removeCallbacks(hideInfoTask);
            toggleInfo();
        }
    };

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Skipped once detached. The pager adapter's instantiateItem also moves this shared
            // cursor, so it is repositioned here before the overlay fields are read. The datetime
            // string is parsed as an SQLite date-time, then formatted in the EEEdMMMM style.
            if (getActivity() != null) {
                final Cursor cursor = pagerAdapter.getCursorAdapter().getCursor();
                cursor.moveToPosition(position);
                titleView.setText(cursor.getString(PhotosColumns.TITLE_INDEX));
                subtitleView.setText(cursor.getString(PhotosColumns.AUTHOR_INDEX));
                subtitle2View.setText(DateUtils2.formatDate(getContext(), DateUtils2.DateFormatStyle.EEEdMMMM, SqliteDateFormats.parseDateTime(cursor.getString(PhotosColumns.DATETIME_INDEX))));
            }
        }
    };

    private ArrayList<StatefulView> stateViews = new ArrayList<StatefulView>();

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.PhotoMetrics.createPhotoScreenView(String.valueOf(getArguments().getInt("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID")), String.valueOf(getArguments().getString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID")));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A missing album id falls back to -1 in the photos URI. There is no selection, and rows
        // come sorted by sort_order ascending with the PhotosColumns.projection columns.
        return new CursorLoader(getActivity(),
                                MultimediaContract.PhotoColumns.getAlbumPhotosUri(getArguments().getInt("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", -1)),
                                PhotosColumns.projection,
                                null,
                                null,
                                "sort_order ASC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        final View view = inflater.inflate(R.layout.photo_pager_view, container, false);
        this.infoContainer = view.findViewById(R.id.info_container);
        this.titleView = (TextView) infoContainer.findViewById(R.id.title);
        this.subtitleView = (TextView) infoContainer.findViewById(R.id.subtitle);
        this.subtitle2View = (TextView) infoContainer.findViewById(R.id.subtitle2);
        // Schedules the first overlay toggle for five seconds after the view is created.
        handler.postDelayed(hideInfoTask, 5000);

        this.viewPager = (ViewPager) view.findViewById(R.id.paged_view);
        viewPager.setOnPageChangeListener(pageListener);

        // Get arguments
        this.currentPosition = savedInstanceState == null ? getArguments().getInt("com.allevan.android.goevent.extra.EXTRA_PHOTO_POSITION", 0) : savedInstanceState.getInt("com.allevan.android.goevent.bundle.POSITION");

        // Get cursor
        final LoaderManager lm = getActivity().getLoaderManager();
        // The loader id is 512 plus the album id, so album 7 uses 519 and a missing id gives 511;
        // each album keeps its own loader in the activity's LoaderManager. initLoader reuses a
        // loader already registered under that id and delivers its data again. Above,
        // currentPosition comes from EXTRA_PHOTO_POSITION (default 0) on first creation and from
        // the saved POSITION on recreation.
        lm.initLoader(512 + getArguments().getInt("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", -1), Bundle.EMPTY, this);

        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Every delivery builds fresh adapters around the new cursor, so the pager rebuilds all of
        // its pages.
        this.pagerAdapter = new PhotoPagerAdapter(new PhotoCursorAdapter(cursor));
        viewPager.setAdapter(pagerAdapter);

        // Setting the pager to the page already shown fires no onPageSelected, so in that case the
        // overlay is filled here. The moveToPosition test also sends an out-of-range position to
        // the else branch. For example, with currentPosition 3, setAdapter leaves the pager on
        // page 0, so setCurrentItem(3) runs and onPageSelected(3) fills the overlay.
        if (viewPager.getCurrentItem() == currentPosition && cursor.moveToPosition(currentPosition)) {
            cursor.moveToPosition(currentPosition);
            titleView.setText(cursor.getString(PhotosColumns.TITLE_INDEX));
            subtitleView.setText(cursor.getString(PhotosColumns.AUTHOR_INDEX));
            subtitle2View.setText(DateUtils2.formatDate(getContext(), DateUtils2.DateFormatStyle.EEEdMMMM, SqliteDateFormats.parseDateTime(cursor.getString(PhotosColumns.DATETIME_INDEX))));
        } else {
            cursor.moveToPosition(currentPosition);
            viewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Returns the pager to its first page when the cursor is released.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // viewPager is null if the view was never created. Then no position is stored, and
        // recreation falls back to the argument.
        if (viewPager != null) {
            outState.putInt("com.allevan.android.goevent.bundle.POSITION", viewPager.getCurrentItem());
        }
    }

    private void toggleInfo() {
        if (getActivity() != null) {
            // Visibility decides the direction: a gone overlay fades in, and any other fades out
            // and becomes gone.
            boolean show = infoContainer.getVisibility() == View.GONE;
            infoContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), show ? android.R.anim.fade_in : android.R.anim.fade_out));
            infoContainer.setVisibility(show ? View.VISIBLE : View.GONE);

            // Only a show schedules the next auto-hide, five seconds later.
            if (show) {
                handler.postDelayed(hideInfoTask, 5000);
            }
        }
    }

    private class PhotoCursorAdapter extends CursorSource {

        public PhotoCursorAdapter(Cursor cursor) {
            // Wraps the loader's cursor. The pager adapter moves this cursor to each page's row
            // before calling newView and bindView.
            super(getActivity(), cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The state view's texts are set once for each page view; bindView resets the state
            // for each photo.
            final View v = getActivity().getLayoutInflater().inflate(R.layout.photo_pager_view_item, parent, false);

            final PhotoPagerItemHolder holder = new PhotoPagerItemHolder();
            holder.photoView = (ImageView) v.findViewById(R.id.photo);

            final TextManager tm = TextManager.getInstance(getActivity());
            holder.stateView = (StatefulView) v.findViewById(R.id.stateful_view);
            holder.stateView.setLoadingText(tm.getText(110));
            holder.stateView.setErrorTitle(tm.getText(112));
            holder.stateView.setErrorSubtitle(tm.getText(50702));

            v.setTag(holder);

            return v;
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            final PhotoPagerItemHolder holder = (PhotoPagerItemHolder) view.getTag();
            // Pages are recycled, so each bind resets the state view to 669 and hides the photo
            // until the Glide target reports back. invalidateOptionsMenu lets the activity rebuild
            // its menu for the new page.
            holder.stateView.setState(669);
            holder.stateView.getProgressLabel().getTextView().setTextColor(Color.WHITE);
            holder.photoView.setVisibility(View.INVISIBLE);

            final Activity activity = getActivity();

            if (activity != null) {
                activity.invalidateOptionsMenu();
            }

            final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                    // On success the bitmap is shown and the state set to 666. onLoadFailed
                    // instead sets 668, turns the error texts white and keeps the photo hidden.
                    // Both refresh the options menu.
                    holder.stateView.setState(666);
                    holder.photoView.setVisibility(View.VISIBLE);
                    holder.photoView.setImageBitmap(bitmap);

                    if (getActivity() != null) getActivity().invalidateOptionsMenu();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    holder.stateView.setState(668);
                    holder.stateView.getEmptyErrorView().getTitleView().setTextColor(Color.WHITE);
                    holder.stateView.getEmptyErrorView().getSubtitleView().setTextColor(Color.WHITE);
                    holder.photoView.setVisibility(View.INVISIBLE);

                    if (getActivity() != null) getActivity().invalidateOptionsMenu();
                }
            };

            // With no context the load is skipped, and the page stays in state 669.
            if (context != null) {
                GoImageManager.obtain(context).loadImageWithTarget(cursor.getString(PhotosColumns.IMAGE_URL_INDEX), target);
            }

            // Tapping the page container toggles the info overlay.
            view.findViewById(com.telrenia.module.ptcore.R.id.container).setOnClickListener(infoToggleListener);
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        private PhotoCursorAdapter cursorAdapter;
        /**
         * Holds views removed in destroyItem; instantiateItem takes one back before inflating a
         * new view.
         */
        private ArrayList<View> recycledViews = new ArrayList<View>();

        public PhotoPagerAdapter(PhotoCursorAdapter cursorAdapter) {
            this.cursorAdapter = cursorAdapter;
        }

        public PhotoCursorAdapter getCursorAdapter() {
            return cursorAdapter;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view that instantiateItem returned, which is why
            // isViewFromObject compares by identity.
            final View view = (View) object;
            container.removeView(view);
            recycledViews.add(view);
        }

        @Override
        public int getCount() {
            return cursorAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // newView and bindView read the cursor's current row, so the cursor is first moved to
            // this page's position.
            cursorAdapter.getCursor().moveToPosition(position);

            final View view;
            if (recycledViews.isEmpty()) {
                view = cursorAdapter.newView(getActivity(), cursorAdapter.getCursor(), container);
            } else {
                // Takes the oldest recycled view. It is rebound below, which replaces the content
                // left from another photo.
                view = recycledViews.remove(0);
            }

            cursorAdapter.bindView(view, getActivity(), cursorAdapter.getCursor());
            container.addView(view);

            return view;
        }
    }

    private class PhotoPagerItemHolder {

        /**
         * Looked up once in newView and kept in the view's tag for later binds.
         */
        public StatefulView stateView;
        public ImageView photoView;
    }

    private interface PhotosColumns {

        String[] projection = new String[]{
                "_id",
                "goevent_id",
                "thumbnail_url",
                "image_url",
                "title",
                "datetime",
                "author"
        };

        /**
         * These are positions in the projection above and must change with its order; for example,
         * index 3 is "image_url".
         */
        int IMAGE_URL_INDEX = 3;
        int TITLE_INDEX = 4;
        int DATETIME_INDEX = 5;
        int AUTHOR_INDEX = 6;
    }

}
