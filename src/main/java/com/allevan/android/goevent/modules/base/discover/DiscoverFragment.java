/*
 * Shows discover items in a grid and links item selection to audio playback. onCreate builds the
 * adapter and the DiscoverDataProvider and posts the provider on the handler. The provider calls
 * back into showItems or onDataLoadedWithError, and each of these switches between the grid and
 * the state view, then schedules the next check one minute later. Loads repeat only while the
 * event timing is During. Selecting an item plays a radio stream, opens a full player for Spotify
 * links, or else closes the player and starts a sync whose state callbacks update the adapter's
 * selected state. Scroll state is saved in onPause and reapplied when view state is restored.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.derivation.ScheduleClassResolver;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioFragment;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyHelper;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TimeConstants;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.android.goevent.modules.base.audio.player.PlayerState;
import com.allevan.android.goevent.modules.base.audio.player.PlayerStateLiveData;
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerFragment;
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItem;
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItemBase;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;

public class DiscoverFragment
        extends GOAudioFragment
        implements DiscoverDataProvider.DataListener, DiscoverAdapter.OnSelectionChangeListener, DiscoverAdapter.OnItemClickListener
{
    /**
     * One minute, used both as the delay before the next load and as the interval between timing
     * checks.
     */
    private static final long refreshDelay = TimeConstants.MINUTE_IN_MILLIS;
    private static final String TAG2 = DiscoverFragment.class.getSimpleName();
    /**
     * Number of grid columns.
     */
    private static int spanCount = 2;
    private DiscoverAdapter adapter;
    private RecyclerView recyclerView;
    private StatefulView stateView;
    private AudioPlaybackManager playbackManager;
    private DiscoverDataProvider refreshTask;
    /**
     * Every provider run and retry callback is posted here, so removeCallbacksAndMessages(null)
     * cancels both kinds at once.
     */
    private Handler handler = new Handler();
    /**
     * Starts at 0. saveScrollState sets it to the first fully visible position, or -1 if no item
     * is fully visible. showItems stores a restored position here. onResume starts a refresh only
     * when it is negative.
     */
    int firstVisiblePosition;
    /**
     * Stays null until the first onPause, so restoreScrollState does nothing before then.
     */
    private Bundle scrollState;

    /**
     * Null states and actions other than a playback state change are ignored; only the status is
     * passed to the adapter.
     */
    private void onPlayerStateChanged(PlayerState state) {
        if (state != null) {
            if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED".equals(state.getAction())) {
                  adapter.updateSelectedState(state.getStatus());
            }
        }
    }

    /**
     * Reattaches the listener, since onStop removes it. Then clears every pending run and retry
     * before posting, so one refresh chain runs at a time.
     */
    private void startRefresh() {
        refreshTask.setListener(this);

        handler.removeCallbacksAndMessages(null);
        handler.post(refreshTask);
    }

    @Override
    public void onDataLoaded(ArrayList<PreferenceKeys.IdProvider> items) {
    }

    @Override
    public void showItems(ArrayList<DiscoverItemBase> items, Integer firstVisiblePosition) {
        // Returning here skips scheduleRefreshRetry, so no further refreshes run until
        // startRefresh is called again.
        if (stateView == null || recyclerView == null) return;

        // An empty result hides the grid and shows the state view with code 667 rather than an
        // empty list.
        if (items.isEmpty()) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setState(667);
            recyclerView.setVisibility(View.GONE);
        } else {
            if (getContext() != null) {
                adapter.setEventPhase(refreshTask.getTimePhase());
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            stateView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // If we have to scroll, check if RecyclerView's layout has been computed
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Scrolls only before layout is computed, when no item is fully visible and the
            // manager returns -1, and only if the provider passed a position. For example, if the
            // provider passes 12 on the first load, the grid jumps to item 12 at offset 0 and the
            // field becomes 12. Later loads that find a visible item leave the scroll alone.
            if (layoutManager != null
                    && layoutManager.findFirstCompletelyVisibleItemPosition() < 0
                    && firstVisiblePosition != null) {
                layoutManager.scrollToPositionWithOffset(this.firstVisiblePosition = firstVisiblePosition, 0);
            }
        }

        // Each delivered result, empty or not, keeps the refresh cycle going.
        scheduleRefreshRetry();
    }

    @Override
    public void onDataLoadedWithError() {
        if (stateView == null || recyclerView == null) return;

        stateView.setVisibility(View.VISIBLE);
        // The error path mirrors the empty path but uses state code 668, and it still schedules a
        // retry.
        stateView.setState(668);
        recyclerView.setVisibility(View.GONE);
        scheduleRefreshRetry();
    }

    public void onStopClicked() {
        playbackManager.stopPlayback();
        if (getActivity() != null) {
            // Rebuilds the options menu so it reflects that playback has stopped.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onResult(int resultCode, Bundle data) {
        super.onResult(resultCode, data);
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog appears only when both the title and the subtitle keys are present. data is
        // dereferenced here, so it must not be null.
        if (data.containsKey("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE")
                && data.containsKey("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE")) {
            new AlertDialog.Builder(activity)
                    .setTitle(data.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE"))
                    .setMessage(data.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE"))
                    .setNeutralButton(TextManager.getInstance(getContext()).getText(105), null)
                    .create()
                    .show();
        }
    }

    /**
     * The radio check comes first, so a radio item whose URL is a Spotify link is still played in
     * place. Whichever branch runs, the adapter is then set to state 2 and the menu is rebuilt.
     */
    @Override
    public void onSelected(DiscoverItem item) {
        /* Only for radios */
        if (item.getAudio().isRadio()) {
            final Bundle args = new Bundle();
            // The item's image URL is used as the audio URL, and the same value is set as the
            // track's extra URL.
            args.putString("com.allevan.android.goevent.args.AUDIO_URL", item.getImageUrl());
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", item.getAudio());

            final GOAudioTrackItem trackItem = new GOAudioTrackItem(item.getAudio(), item.getImageUrl());
            trackItem.setExtraUrl(item.getImageUrl());

            playbackManager.playTrack(trackItem, args);
        } else if (SpotifyHelper.isSpotifyUrl(item.getImageUrl())) {
            final Bundle args = new Bundle();
            args.putString("com.allevan.android.goevent.args.AUDIO_URL", item.getImageUrl());
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSpotify);

            // Spotify content is not played here; it opens a modal activity with a blurred
            // background hosting the full audio player.
            Intent intent = DeepLinkRouter.createActivityIntent(getActivity(), GOBlurModalActivity.class, FullAudioPlayerFragment.class, args);
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            startActivity(intent);
        } else {
            // Other content closes the player and starts a sync built from createSyncIntent.
            playbackManager.closePlayer(getActivity());
            startSync();
        }
        adapter.updateSelectedState(2);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onDeselected() {
        onStopClicked();
    }

    @Override
    protected Intent createSyncIntent() {
        // Returns null when the adapter was never created, which happens if onCreate ran without a
        // context.
        Intent intent = null;
        if (adapter != null) {
            intent = adapter.buildPlayIntent();
        }
        return intent;
    }

    @Override
    protected void onNewItemsChanged(boolean isPreviousState, Bundle savedInstanceState) {
        super.onNewItemsChanged(isPreviousState, savedInstanceState);
        // The list is read before the isPreviousState check, so savedInstanceState must not be
        // null even when the method returns early.
        ArrayList<GOAudioTrackItem> audioTrackItems = savedInstanceState.getParcelableArrayList("com.allevan.android.goevent.service.RESULT");
        if (!isPreviousState) {
            return;
        }

        // Plays the whole list from index 0, using the first track's URL and type as arguments. A
        // missing or empty list sets state 0 instead.
        if (audioTrackItems != null && !audioTrackItems.isEmpty()) {
            GOAudioTrackItem item = audioTrackItems.get(0);
            Bundle args = new Bundle();
            args.putString("com.allevan.android.goevent.args.AUDIO_URL", item.getUrl());
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", item.getType());
            AudioPlaybackManager.getInstance(getContext()).playList(audioTrackItems, 0, args);
            adapter.updateSelectedState(2);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        } else {
            adapter.updateSelectedState(0);
        }
    }

    @Override
    protected void onCreatedChanged(boolean isPreviousState, Bundle savedInstanceState) {
        super.onCreatedChanged(isPreviousState, savedInstanceState);
        if (!isPreviousState) {
            return;
        }
        // Resets the adapter to state 3 and clears its selection, but only while an activity is
        // attached.
        if (getActivity() != null) {
            adapter.updateSelectedState(3);
            adapter.clearSelection();
        }
    }

    @Override
    protected void onLoadingChanged(boolean isPreviousState, Bundle savedInstanceState) {
        super.onLoadingChanged(isPreviousState, savedInstanceState);
        // Sets state 2 whatever isPreviousState is.
        adapter.updateSelectedState(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter, the provider and the first refresh are set up only when a context is
        // attached.
        if (getContext() != null) {
            new PlayerStateLiveData(getContext()).observe(this, this::onPlayerStateChanged);

            adapter = new DiscoverAdapter(getContext(), isWideImagesEnabled(), isWideHeadlinerImagesEnabled(), getHeaderLinkKey(), getHeaderVisibleKey(), getCategory());
            adapter.setSelectionListener(this);
            adapter.setClickListener(this);

            refreshTask = createRefreshTask();
            // Reads the provider's current sort order and hands it straight back before the first
            // refresh starts.
            GOSortOrderView.SortOrderItem selected = refreshTask.getSortOrder();
            refreshTask.setSortOrder(selected);

            startRefresh();
        }

        playbackManager = getAudioManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflate(inflater, R.layout.discover, container);

        recyclerView = (RecyclerView) view.findViewById(R.id.grid);
        stateView = (StatefulView) view.findViewById(R.id.stateful_view);

        // The casts in showItems, saveScrollState and updateSpanSizeLookup depend on this manager
        // being a GridLayoutManager.
        recyclerView.setLayoutManager(new DiscoverGridLayoutManager(getContext(), spanCount));
        // Must run after setLayoutManager, because updateSpanSizeLookup returns early while no
        // layout manager is set.
        updateSpanSizeLookup();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // Turns off change animations, so rebinding an item after a selection-state update does
        // not cross-fade it.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        stateView.setEmptyTitle(TextManager.getInstance(getContext()).getText(50710));
        stateView.setErrorTitle(TextManager.getInstance(getContext()).getText(112));
        stateView.setImageResources("design_general_empty");
        // Stays hidden until the first result or error arrives.
        stateView.setVisibility(View.GONE);

        return view;
    }

    /**
     * Default category; it also picks the screen-view metric. Subclasses can override it.
     */
    protected Category getCategory() {
        return Category.Artists;
    }

    private void updateSpanSizeLookup() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0, 2, 8 and 9 take the full row. Types 1 and 3 take the full row or
                // one span, depending on the config flags. Any other type gets 0. For example,
                // with spanCount 2 and wide images off, two type-1 items share a row.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                    case 2:
                    case 8:
                    case 9:
                        return spanCount;
                    case 1:
                        return isWideImagesEnabled() ? spanCount : 1;
                    case 3:
                        return isWideHeadlinerImagesEnabled() ? spanCount : 1;
                    default:
                        return 0;
                }
            }
        });
    }

    protected DiscoverDataProvider createRefreshTask() {
        // Returns null when no activity is attached.
        return getActivity() != null ? new DiscoverDataProvider(getActivity(), this) : null;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreScrollState();
    }

    /**
     * Requires recyclerView, so it must run after onCreateView.
     */
    private void restoreScrollState() {
        if (scrollState != null) {
            Parcelable state = scrollState.getParcelable("goevent:recyclerViewState");
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Restore previous state (including selected item index and scroll position)
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(state);
            }
        }
    }

    private void saveScrollState() {
        scrollState = new Bundle();
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Gives -1 when no item is fully visible, and that makes the next onResume start a
            // refresh.
            firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

            // Save list state
            Parcelable state = layoutManager.onSaveInstanceState();
            scrollState.putParcelable("goevent:recyclerViewState", state);
        }
    }

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.DiscoverMetrics.createScreenView(getCategory());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes only pending provider runs. A queued scheduleRefreshRetry callback can still
        // fire and post the provider again.
        handler.removeCallbacks(refreshTask);
        saveScrollState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the field starts at 0, the first resume does not refresh and relies on the
        // refresh started in onCreate.
        if (firstVisiblePosition < 0) {
            startRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches the listener. startRefresh and the During branch of scheduleRefreshRetry attach
        // it again.
        refreshTask.removeListener(this);
    }

    /**
     * During the event it cancels all pending work and posts a load one minute later. Otherwise it
     * only re-checks the timing every minute, without loading. For example, if the phase becomes
     * During between checks, the next check posts a load, which runs one more minute after that.
     * The loop stops only once no context is attached.
     */
    private void scheduleRefreshRetry() {
        if (getContext() == null) {
            return;
        }

        if (refreshTask.getTimePhase() == DerivationTypes.EventTiming.During) {
            refreshTask.setListener(this);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(refreshTask, refreshDelay);
        } else {
            handler.postDelayed(this::scheduleRefreshRetry, refreshDelay);
        }
    }

    /**
     * The flag is read from config on every call, so the span lookup picks up changed values.
     */
    protected boolean isWideImagesEnabled() {
        return ConfigManager.getInstance(getContext()).getBoolean("discover_use_wide_images");
    }

    protected boolean isWideHeadlinerImagesEnabled() {
        return ConfigManager.getInstance(getContext()).getBoolean("discover_use_wide_headliner_images");
    }

    @Override
    public void onItemClick(DiscoverItem discoverItem) {
        Bundle extras = new Bundle();
        extras.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", discoverItem.getSortOrder());
        extras.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", discoverItem.getId());
        // The resolver picks the target fragment from the item's sort order, which is also sent as
        // the type extra. If it returns no class, the click is ignored.
        final Class<? extends BaseFragment> clz = ScheduleClassResolver.getClassForType(discoverItem.getSortOrder());
        if (clz != null) {
            replaceFragment(this, clz, extras);
        }
    }

    /**
     * Reinstalls the span lookup so it uses the current wide-image flags, then restarts loading.
     */
    @Override
    public void refreshAfterOTA() {
        super.refreshAfterOTA();
        updateSpanSizeLookup();
        startRefresh();
    }

    /**
     * Config key passed to the adapter for the header link; subclasses can supply their own.
     */
    protected String getHeaderLinkKey() {
        return "discover_header_link";
    }

    protected String getHeaderVisibleKey() {
        return "discover_header_visible";
    }

    /**
     * Content category; each constant carries a lowercase name string returned by getName.
     */
    public enum Category {
        Artists("artist"),
        Venues("venue");

        String name;

        Category(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
