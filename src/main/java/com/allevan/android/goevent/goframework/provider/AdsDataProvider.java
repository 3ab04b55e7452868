package com.allevan.android.goevent.goframework.provider;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.ads.Ad;
import com.allevan.android.goevent.modules.ads.nativeads.AdViewTypeProvider;
import com.allevan.android.goevent.modules.base.discover.models.AdItemModel;
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItemBase;

import java.util.ArrayList;

/**
 * A list loader that places an ad among the loaded rows: an Ad Manager banner when the screen's ads are enabled
 * ({@link #shouldShowAd}), otherwise the in-house banner of the screen from the ad_config, if there is one.
 * The ad comes after the first {@link #getAdFrequency} rows.
 */
public abstract class AdsDataProvider extends SortedCursorLoader {

	/**
	 * The in-house banner of this screen, picked at each run; null when there is none.
	 */
	protected Ad adView;

	public AdsDataProvider(FragmentActivity activity, DataListener listener) {
		super(activity, listener);
	}

	/**
	 * @return the screen the ads are picked for
	 */
	public abstract Ad.AdScreen getAdType();

	/**
	 * @return how many rows come before the ad
	 */
	public abstract int getAdFrequency(Context context);

	/**
	 * @return whether Ad Manager banners are enabled on this screen
	 */
	public abstract boolean shouldShowAd(Context context);

	/**
	 * @return the number of rows before the ad, never negative
	 */
	public int getAdIndexOffset(Context context) {
		return Math.max(getAdFrequency(context), 0);
	}

	/**
	 * @return a discover cell showing the in-house banner
	 */
	protected DiscoverItemBase createDiscoverItem() {
		final AdItemModel model = new AdItemModel();
		model.ad = adView;
		return model;
	}

	@Override
	public void run() {
		adView = AdManager.Companion.getInstance(context).getBannerForPlace(getAdType());
		super.run();
	}

	@Override
	public void onDataReady(ArrayList<PreferenceKeys.IdProvider> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		final int position = Math.min(getAdIndexOffset(context), data.size());
		if (shouldShowAd(context)) {
			data.add(position, new AdViewTypeProvider());
		} else if (adView != null) {
			data.add(position, adView);
		}
	}
}
