/*
 * Binds a list of DiscoverItemBase models to a RecyclerView, where each model's view type picks
 * both the layout and the holder: 0 section text, 2 image header, 1 and 3 event cells, 8 banner
 * ads, 9 native ads. Event cells with both an image URL and audio show a play button. A single
 * selected position is tracked, and each cell's play state is stored on its item through setLimit
 * (0 idle, 2 loading, 1 bound to the playback manager). The event phase given by setEventPhase
 * switches cells between a live look (subtitle, on-air tag, dimming) and a tag coloured from the
 * ticket count. A loaded native ad refreshes the whole list.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.listener.AdLinkClickListener;
import com.allevan.android.goevent.goframework.listener.ContentLinkClickListener;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.modules.ads.Ad;
import com.allevan.android.goevent.modules.ads.nativeads.AdPlacementHelper;
import com.allevan.android.goevent.modules.ads.nativeads.AdViewHolder;
import com.allevan.android.goevent.modules.base.audio.AudioServiceHelper;
import com.allevan.android.goevent.modules.base.discover.holders.BannerAdViewHolder;
import com.allevan.android.goevent.modules.base.discover.holders.DiscoverItemViewHolder;
import com.allevan.android.goevent.modules.base.discover.holders.HeaderViewHolder;
import com.allevan.android.goevent.modules.base.discover.holders.TextViewHolder;
import com.allevan.android.goevent.modules.base.discover.models.AdItemModel;
import com.allevan.android.goevent.modules.base.discover.models.DateHeaderModel;
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItem;
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItemBase;
import com.allevan.android.goevent.modules.base.discover.models.HeaderModel;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;

/**
 * The RecycleView's Adapter for the DiscoverFragment's RecyclerView
 *
 */
public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
	private Handler mainHandler;
    protected ArrayList<DiscoverItemBase> items;
    /**
     * Config key whose string becomes the header's click target; the header gets no click listener
     * when that string is null or empty.
     */
    private String textKey;
    /**
     * Config key whose boolean decides whether the header image and link are set at bind time.
     */
    private String flagKey;
    /**
     * Passed to ContentLinkClickListener so a header click can act through the fragment's
     * category.
     */
    private DiscoverFragment.Category actionCallback;
    private OnItemClickListener clickListener;
    private OnSelectionChangeListener selectionListener;
    /**
     * Index into items of the cell whose play button was last chosen, or null. It is set by play
     * clicks and by binding a cell in state 1, and reset only by clearSelection.
     */
    private Integer selectedPosition;
    /**
     * Null until setEventPhase is called; null counts as "not During", so cells use the non-live
     * look.
     */
    private DerivationTypes.EventTiming eventPhase;
    private boolean showDetailHeader;
    private boolean highlightLive;

    DiscoverAdapter(Context context, boolean showDetailHeader, boolean highlightLive, String textKey, String flagKey, DiscoverFragment.Category call) {
        this.context = context;

        // Stable ids come from getItemId, which uses each model's getPosition(), so those values
        // must differ between items for RecyclerView to match views across changes.
        setHasStableIds(true);

        this.showDetailHeader = showDetailHeader;
        this.highlightLive = highlightLive;

        this.textKey = textKey;
        this.flagKey = flagKey;
        this.actionCallback = call;

        this.items = new ArrayList<>();

	    if (this.mainHandler != null) {
		    mainHandler.removeCallbacksAndMessages(null);
	    }

	    // The no-argument Handler binds to the Looper of the thread that builds the adapter. Here
	    // it is used to clear pending callbacks after a banner bind.
	    this.mainHandler = new Handler();
    }

    /**
     * When the playback manager's current track URL equals this item's image URL, the item's state
     * is overwritten with the manager's current index. onBindViewHolder reads that state right
     * after this call to choose the button look.
     */
    private void syncPlayback(DiscoverItem item) {
	    AudioPlaybackManager manager = AudioPlaybackManager.getInstance(context);

	    GOAudioTrackItem serviceCurrent = manager.getCurrentTrack();

	    if(serviceCurrent != null && serviceCurrent.getUrl().equals(item.getImageUrl())) {
		    item.setLimit(manager.getCurrentIndex());
	    }
    }

    private String getPreferenceText() {
        ConfigManager configManager = ConfigManager.getInstance(context);
        return configManager.getString(this.textKey);
    }

    private Boolean isEnabled() {
        ConfigManager configManager = ConfigManager.getInstance(context);
        return configManager.getBoolean(this.flagKey);
    }

    /**
     * The position comes from the tag set in onBindViewHolder. Only DiscoverItem rows are
     * reported, and the click is ignored while no listener is set.
     */
    private void onCellClick(View v) {
        if(clickListener != null){
            int position = (int)(Integer)v.getTag();
            DiscoverItemBase item = items.get(position);

            if(item instanceof DiscoverItem)
                clickListener.onItemClick((DiscoverItem) item);
        }
    }

    /**
     * Tapping the selected cell again sets its state to 0 and reports onDeselected. Tapping
     * another cell sets the old one to 0 and the new one to 2 (loading) and reports onSelected.
     * For example, with 3 selected, tapping 5 leaves item 3 at 0, item 5 at 2 and selectedPosition
     * at 5.
     */
    private void onPlayClick(View v) {
        int newPosition = (Integer) v.getTag();

        if(selectedPosition != null){
            if(selectedPosition.equals(newPosition)){
                setItemState(selectedPosition, 0);
	            if (selectionListener != null) {
		            selectionListener.onDeselected();
	            }
            }else{
                int oldPosition = selectedPosition;
				setItemState(oldPosition, 0);

                setItemState(newPosition, 2);
                selectedPosition = newPosition;

	            if (selectionListener != null) {
		            // The cast holds because play buttons are only bound on DiscoverItem rows.
		            selectionListener.onSelected((DiscoverItem) items.get(newPosition));
	            }
            }
        }else{
            setItemState(newPosition, 2);
            selectedPosition = newPosition;

	        if (selectionListener != null) {
		        selectionListener.onSelected((DiscoverItem) items.get(newPosition));
	        }
        }
    }


    /**
     * Theming is applied once when a holder is created, not on each bind. onCreateViewHolder calls
     * getLayoutForType first, and that throws for any other type, so the null return is not
     * reached from there.
     */
    private RecyclerView.ViewHolder buildViewHolder(View itemView, int viewType) {
        switch (viewType){
            case 0:
                TextViewHolder sectionHolder = new TextViewHolder(itemView);
                sectionHolder.getText().setTextColor(ThemeDrawables.getInstance(context).getColorValue("discover_sectionHeader_text"));
                sectionHolder.getText().setBackgroundColor(ThemeDrawables.getInstance(context).getColorValue("discover_sectionHeader_background"));
                return sectionHolder;

            case 1:
            case 3:
                DiscoverItemViewHolder discoverHolder = new DiscoverItemViewHolder(itemView);
                discoverHolder.getForeground().setForeground(ThemeDrawables.getInstance(context).createStateDrawableWithPressed("transparent","autocolor_pressed"));
                discoverHolder.getPlayerButton().setContentDescription(TextManager.getInstance(context).getText(101700));

                if (showDetailHeader) {
                    discoverHolder.getImageOverlay().setImageBitmap(GoImageManager.obtain(context).loadBitmap("detail_header_overlay"));
                } else {
                    discoverHolder.getImageOverlay().setImageBitmap(GoImageManager.obtain(context).loadBitmap("discover_featuredinfo_background"));
                }

                discoverHolder.getTitle().setTextColor(ThemeDrawables.getInstance(context).getColorValue("overlay_text"));
                discoverHolder.getSubtitle().setTextColor(ThemeDrawables.getInstance(context).getColorValue("overlay_text"));

                // eventPhase is read when the holder is created; onBindViewHolder sets the
                // subtitle visibility again for each bind.
                if (eventPhase != DerivationTypes.EventTiming.During) {
					// The subtitle is only shown while the event is live
					discoverHolder.getSubtitle().setVisibility(View.GONE);
				}

                return discoverHolder;

            case 2:
                HeaderViewHolder headerHolder = new HeaderViewHolder(itemView, context);
                headerHolder.getForeground().setForeground(ThemeDrawables.getInstance(context).createStateDrawableWithPressed("transparent","autocolor_pressed"));
                return headerHolder;

			case 8:
				BannerAdViewHolder bannerAdHolder = new BannerAdViewHolder(itemView);
				bannerAdHolder.getForeground().setForeground(ThemeDrawables.getInstance(context).createStateDrawableWithPressed("transparent", "autocolor_pressed"));
				return bannerAdHolder;

		    case 9:
				// AdLoadListener makes a finished native-ad load refresh the whole adapter.
				return new AdViewHolder(itemView, context, new AdLoadListener(),
					AdPlacementHelper.INSTANCE.getAdTitle(context, Ad.AdScreen.Discover), null);
        }

        return null;
    }

    /**
     * Positions holding other model types are skipped. notifyItemChanged rebinds the row so its
     * play button shows the new state.
     */
    private void setItemState(int position, int state) {
        DiscoverItemBase item = items.get(position);

        if(item instanceof DiscoverItem){
            ((DiscoverItem)item).setLimit(state);
            notifyItemChanged(position);
        }
    }

    /**
     * Types 0 and 2 share the header layout and 1 and 3 share the cell layout; any other type
     * throws.
     */
    private int getLayoutForType(int type) {
        switch(type) {
            case 2:
            case 0:
                return R.layout.discover_header;

            case 3:
            case 1:
                return R.layout.discover_cell;

			case 8:
				return R.layout.banner_ad;

	        case 9:
		        return R.layout.adview;


            default:
                throw new RuntimeException("unsupported type");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the model's own position value as the stable id, not the adapter position.
        return items.get(position).getPosition();
    }

    @Override
    public int getItemViewType(int position) {
        DiscoverItemBase item = items.get(position);
        return item.getViewType();
    }

    /**
     * Returns null when nothing is selected; otherwise builds the audio service intent from the
     * selected item's audio and image URL.
     */
    Intent buildPlayIntent() {
        if (selectedPosition == null)
            return null;

        DiscoverItem item = (DiscoverItem) items.get((int)selectedPosition);
        return AudioServiceHelper.createIntent(context, item.getAudio(), item.getImageUrl());
    }

    /**
     * Dispatches on the model's view type, so each cast matches the holder that buildViewHolder
     * created for that type.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverItemBase item = items.get(position);
        int viewType = item.getViewType();
        if (viewType == 0) {
            DateHeaderModel sectionItem = (DateHeaderModel)item;
            ((TextViewHolder)holder).getText().setText(sectionItem.text);
        } else if (viewType == 2) {
            HeaderModel headerItem = (HeaderModel)item;
            HeaderViewHolder headerHolder = (HeaderViewHolder)holder;

            if(isEnabled()) {
                // A cached drawable is tried first, and loadCachedDrawable is used only when that
                // returns null.
                Drawable image = GoImageManager.obtain(this.context).getCachedDrawable(headerItem.text);
                if (image == null) {
                    image = GoImageManager.obtain(context).loadCachedDrawable(headerItem.text, false);
                }
                headerHolder.getImage().setImageDrawable(image);

                String text = this.getPreferenceText();
                if (text != null && text.length() > 0) {
                    headerHolder.itemView.setOnClickListener(new ContentLinkClickListener(text, actionCallback));
                }
            }
        } else if (viewType == 1 || viewType == 3){

            DiscoverItem discoverItem = (DiscoverItem) item;
            DiscoverItemViewHolder discoverHolder = (DiscoverItemViewHolder) holder;
            // A type-1 cell gets the detail image when showDetailHeader is set, and a type-3 cell
            // when highlightLive is set. With showDetailHeader true and highlightLive false, type
            // 1 uses showDetailImage and type 3 uses showDiscoverImage.
            Boolean makeDetail = ((showDetailHeader && viewType == 1) || (highlightLive && viewType == 3));

            if(makeDetail){

                GoImageManager.obtain(this.context)
                        .showDetailImage(discoverHolder.getImage(), discoverItem.getSortOrder(), discoverItem.getId(), discoverItem.getSummary());
            }else{
                GoImageManager.obtain(this.context)
                        .showDiscoverImage(discoverHolder.getImage(), discoverItem.getSortOrder(), discoverItem.getId(), discoverItem.getSummary());
            }

            discoverHolder.getTitle().setText(discoverItem.getTitle());

            // Both branches set every view's visibility and filter because holders are recycled
            // between rows with different data.
            if(eventPhase == DerivationTypes.EventTiming.During) {
                discoverHolder.getTag().setVisibility(View.GONE);

                if (!TextUtils.isEmpty(discoverItem.getSubtitle())) {
                    discoverHolder.getSubtitle().setText(discoverItem.getSubtitle());
                    discoverHolder.getSubtitle().setVisibility(View.VISIBLE);
                } else {
                    discoverHolder.getSubtitle().setVisibility(View.GONE);
                }

                // Priority is compared with the EventTiming values: the During value shows the
                // on-air tag, and the Before value dims the image with a semi-transparent black
                // overlay (alpha 0x88).
                if (discoverItem.getPriority() == DerivationTypes.EventTiming.During.getValue()) {
                    discoverHolder.getImageOnAir().setVisibility(View.VISIBLE);
                    discoverHolder.getImageOnAir().setImageDrawable(GoImageManager.obtain(this.context).getCachedDrawable("discover_featureditem_onairtag"));
                } else {
                    discoverHolder.getImageOnAir().setVisibility(View.GONE);
                }

                if(discoverItem.getPriority() == DerivationTypes.EventTiming.Before.getValue()) {
                    discoverHolder.getImage().setColorFilter(0x88000000, PorterDuff.Mode.SRC_ATOP);
                } else {
                    discoverHolder.getImage().setColorFilter(null);
                }
            }else{
                discoverHolder.getSubtitle().setVisibility(View.GONE);
                discoverHolder.getImageOnAir().setVisibility(View.GONE);
                discoverHolder.getImage().setColorFilter(null);

                // The ticket count is used directly as the tag's background color. Zero makes the
                // tag INVISIBLE, so it still keeps its space in the layout.
                if (discoverItem.getTicketCount() != 0) {
                    discoverHolder.getTag().setVisibility(View.VISIBLE);
                    discoverHolder.getTag().setBackgroundColor(discoverItem.getTicketCount());
                } else {
                    discoverHolder.getTag().setVisibility(View.INVISIBLE);
                }
            }

            // Positions are stored on the views at each bind, and onCellClick and onPlayClick read
            // them back.
            discoverHolder.itemView.setTag(position);
            discoverHolder.itemView.setOnClickListener(this::onCellClick);

            // The play button is shown only when both the image URL and the audio are present.
            if (discoverItem.getImageUrl() != null && discoverItem.getAudio() != null) {
                discoverHolder.getPlayerButton().setVisibility(View.VISIBLE);
                discoverHolder.getPlayerButton().setTag(position);
                discoverHolder.getPlayerButton().setOnClickListener(this::onPlayClick);

                syncPlayback(discoverItem);

                // State 1 copies playing or paused from the playback manager and sets
                // selectedPosition, so a rebind brings the selection back. State 2 shows progress,
                // and any other value shows the plain play button.
                switch (discoverItem.getLimit()){
                    case 1:
                        discoverHolder.getPlayerButton().setPlaying(AudioPlaybackManager.getInstance(context).isPlaying());
                        selectedPosition = position;
                        break;

                    case 2:
                        discoverHolder.getPlayerButton().showProgress();
                        break;

                    default:
                        discoverHolder.getPlayerButton().showPlayButton();
                        break;
                }
            } else {
                discoverHolder.getPlayerButton().setVisibility(View.GONE);
            }

        } else if (viewType == 8) {
	        AdItemModel adItem = (AdItemModel) item;
	        BannerAdViewHolder bannerAdHolder = (BannerAdViewHolder) holder;
	        bannerAdHolder.getBannerAd().setImageDrawable(adItem.getImageDrawable(context));
	        final String adUrl = adItem.getLink();
	        final int adId = adItem.getAdId();

	        if (!TextUtils.isEmpty(adUrl)) {
		        bannerAdHolder.itemView.setOnClickListener(new AdLinkClickListener(adUrl, adId));
		        bannerAdHolder.setContentDescription(String.valueOf(adId));
	        }

	        // A banner view metric is logged on every bind, so each rebind of the same banner is
	        // counted again.
	        GOAnalyticsManager.Companion.from(context).trackMetrics(
		        MetricsEvent.AdMetrics.createBannerViewEvent(Integer.toString(adItem.getAdId()),
			        adItem.getLink(), "discover"));
	        // Drops any pending callbacks or messages queued on mainHandler.
	        mainHandler.removeCallbacksAndMessages(null);
        } else if (viewType == 9) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.refreshAd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeInt) {
        int layout = getLayoutForType(viewTypeInt);
        View v = LayoutInflater.from(parent.getContext()).inflate(layout,parent,false);
        return this.buildViewHolder(v, viewTypeInt);
    }

    void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list reference without notifying RecyclerView and without adjusting
     * selectedPosition, so the caller must notify afterwards.
     */
    void setItems(ArrayList<DiscoverItemBase> items){
        this.items = items;
    }

    void setEventPhase(DerivationTypes.EventTiming eventPhase){
        this.eventPhase = eventPhase;
    }

    void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Lets outside code push a state such as 1 or 0 to the selected cell; it does nothing when
     * nothing is selected.
     */
    void updateSelectedState(int state) {
        if (this.selectedPosition != null)
            setItemState(selectedPosition, state);
    }

    /**
     * Only forgets the index; the item's stored state and the shown row stay as they are.
     */
    void clearSelection() {
        selectedPosition = null;
    }

    public interface OnItemClickListener {
        void onItemClick(DiscoverItem item);
    }

    public interface OnSelectionChangeListener {
        void onSelected(DiscoverItem item);
        void onDeselected();
    }


    /**
     * A native ad can finish loading after its row was bound, so the whole list is rebound to show
     * it.
     */
    private class AdLoadListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            notifyDataSetChanged();
        }
    }
}
