/*
 * Keeps a cursor-backed list in step with sync state callbacks. Each created, loading or new-items
 * callback restarts the loader named by getLoaderId(), and onLoadFinished swaps the result into
 * the subclass's CursorAdapter and sets StatefulView and ListView visibility. mLoadState carries
 * what the last callback saw into onLoadFinished. Messages raised while the fragment is inactive
 * or paused wait in mPendingAction until onResume or onFragmentActive.
 */
package com.allevan.android.goevent.goframework;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.widget.StatefulView;

public abstract class CursorListFragment extends SwipeRefreshListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Each value is a code for StatefulView.setState when the loaded cursor has no rows; NONE is
     * swapped for 667 in that case.
     */
    private enum LoadState {
        NONE(666),
        LOADING(669),
        ERROR(668);

        private int mValue;

        LoadState(int value){
            mValue = value;
        }

        private int getValue(){
            return mValue;
        }
    }

    /**
     * Cleared in onActivityCreated before super runs, so loading callbacks restart the loader only
     * until the first result after each activity creation.
     */
    private boolean mDataLoaded = false;
    private LoadState mLoadState = LoadState.NONE;
    /**
     * 0 means nothing pending, 1 a new-items message for mPendingNewItems, -1 the error message; a
     * later deferral overwrites an earlier one.
     */
    private int mPendingAction = 0;
    private int mPendingNewItems = 0;
    private int mSelectionOffset = 0;

    protected abstract int getLoaderId();
    protected abstract String getErrorMessage();
    protected abstract String getNewItemsMessage(int count);
    protected abstract CursorAdapter getCursorAdapter();
    protected abstract ListView getListView();
    protected abstract StatefulView getStatefulView();

    @Override
    protected boolean shouldRetainInstance() {
        return true;
    }

    /**
     * Passes the new-item count to the loader as an argument and shows it now or defers it.
     * Without the count, the loader restarts with empty args and no message.
     */
    @Override
    protected void onNewItemsChanged(boolean newItems, Bundle data) {
        super.onNewItemsChanged(newItems, data);

        Activity activity = getActivity();
        if(newItems && activity != null) {
            mLoadState = LoadState.NONE;
            if(data.containsKey("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS")) {
                int newItemsCount = data.getInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS");
                if(!isActive() || paused) {
                    mPendingNewItems = newItemsCount;
                    mPendingAction = 1;
                } else {
                    showNewItems(newItemsCount);
                }
                Bundle args = new Bundle();
                args.putInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS", newItemsCount);
                activity.getLoaderManager().restartLoader(getLoaderId(), args, this);
            } else {
                activity.getLoaderManager().restartLoader(getLoaderId(), Bundle.EMPTY, this);
            }
        }
    }

    private void showNewItems(int count){
        ErrorReporter.showMessage(getContext(), getNewItemsMessage(count), "DEFAULT_BACKGROUND");
    }

    /**
     * Entering the created state without ON_ACTIVITY_CREATED in data marks ERROR. The next
     * onLoadFinished then shows the error message if rows arrive, or ERROR's code if none do.
     */
    @Override
    protected void onCreatedChanged(boolean created, Bundle data) {
        super.onCreatedChanged(created, data);

        Activity activity = getActivity();
        if(created && activity != null) {
            if(!data.getBoolean("com.allevan.android.goevent.activity.fragment.ON_ACTIVITY_CREATED")) {
                mLoadState = LoadState.ERROR;
            }
            activity.getLoaderManager().restartLoader(getLoaderId(), Bundle.EMPTY, this);
        }
    }

    /**
     * mLoadState becomes LOADING so an empty result shows that code.
     */
    @Override
    protected void onLoadingChanged(boolean loading, Bundle data) {
        super.onLoadingChanged(loading, data);

        Activity activity = getActivity();
        if(!mDataLoaded && loading && activity != null) {
            mLoadState = LoadState.LOADING;
            activity.getLoaderManager().restartLoader(getLoaderId(), Bundle.EMPTY, this);
        }
    }

    /**
     * Null and zero-row cursors are handled alike. With ERROR and 5 rows, the error message is
     * shown or deferred and mLoadState returns to NONE; with 0 rows it stays ERROR.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mDataLoaded = true;

        int previousCount = 0;

        StatefulView statefulView = getStatefulView();
        ListView listView = getListView();
        if(statefulView != null && listView != null) {
            if(cursor == null || cursor.getCount() == 0) {
                statefulView.setState(LoadState.NONE.equals(mLoadState) ? 667 : mLoadState.getValue());
                listView.setVisibility(View.GONE);
            }else {
                if(LoadState.ERROR.equals(mLoadState)) {
                    if(!isActive() || paused) {
                        mPendingAction = -1;
                    } else {
                        showError();
                    }
                }
                mLoadState = LoadState.NONE;
                statefulView.setState(666);
                listView.setVisibility(View.VISIBLE);
            }
        }

        CursorAdapter cursorAdapter = getCursorAdapter();
        if(listView != null && cursorAdapter != null) {
            // Read before swapCursor so it counts the old rows. A nonzero count marks a reload,
            // and the list is reselected at its first visible row plus mSelectionOffset to hold
            // the scroll position.
            previousCount = cursorAdapter.getCount();
        }

        if(cursorAdapter != null) {
            cursorAdapter.swapCursor(cursor);
        }

        if(previousCount != 0 && listView != null) {
            listView.setSelection(listView.getFirstVisiblePosition() + mSelectionOffset);
        }
    }

    public void setSelectionOffset(int offset){
        mSelectionOffset = offset;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mDataLoaded = false;
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows at most one deferred message and clears it so it is not repeated.
     */
    @Override
    public void onFragmentActive() {
        super.onFragmentActive();
        if(isActive() && !paused) {
            if(mPendingAction == 1) {
                showNewItems(mPendingNewItems);
                mPendingAction = 0;
            }else if(mPendingAction == -1) {
                showError();
                mPendingAction = 0;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        getCursorAdapter().swapCursor(null);
    }

    /**
     * Same replay as onFragmentActive, gated only on isActive().
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isActive()) {
            if(mPendingAction == 1) {
                showNewItems(mPendingNewItems);
                mPendingAction = 0;
            }else if(mPendingAction == -1) {
                showError();
                mPendingAction = 0;
            }
        }
    }

    private void showError(){
        ErrorReporter.showMessage(getContext(), getErrorMessage(), "ERROR_DEFAULT");
    }
}
