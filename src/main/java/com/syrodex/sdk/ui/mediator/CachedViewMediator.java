/*
 * Runs a cached image creative through a CachedGenericView and relays its events to the mediator
 * listener. loadAd builds the view hidden, makes it the base view's only child and starts
 * processing the response. The view's onAdLoaded becomes a finished-loading call carrying this
 * class's name, and displayCreative later shows the view and fires its tracking URLs. The
 * inherited isReset flag stops loadAd and the load callbacks from doing anything after a reset.
 */
package com.syrodex.sdk.ui.mediator;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMPvtUtils;
import com.syrodex.util.RFMLog;

public class CachedViewMediator extends RFMBaseMediator implements CachedGenericView.CachedGenericViewListener
{
	private CachedGenericView cachedView;

	/**
	 * Attach the cached view, centered, to the base ad view.
	 */
	private void attachToBaseView()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RFMPvtUtils.getFillParentLP(),
			 												RFMPvtUtils.getFillParentLP());
		params.gravity = Gravity.CENTER;
		baseAdView.addView(cachedView, params);
	}

	@Override
	public boolean displayCreative()
	{
		RFMLog.isDebugEnabled();
		if (cachedView != null)
		{
			cachedView.setVisibility(View.VISIBLE);
			cachedView.fireTrackingUrls();
			return true;
		}
		return false;
	}

	@Override
	public void init(RFMMediatorListener mListener, RFMAdView baseView)
	{
		super.init(mListener, baseView);
		RFMLog.isWarnEnabled();
	}

	
	@Override
	public void loadAd(AdResponse r)
	{
		// After a reset, responses are ignored.
		if (isReset)
		{
			return;
		}

		cachedView = new CachedGenericView(getBaseAdView().getContext(), this, getBaseAdView().getAdStateRO());
		// The view stays hidden until displayCreative. It is attached before processResponse
		// because wrapInCloseLayout needs a parent to wrap the view inside.
		cachedView.setVisibility(View.GONE);
		baseAdView.removeAllViews();
		attachToBaseView();
		cachedView.processResponse(r);
	}

	@Override
	public void onAdDismissed()
	{
		// Dismissal clears every child of the base view, not only the cached view.
		baseAdView.removeAllViews();
		if (mMediatorListener != null)
		{
			mMediatorListener.OnMediatorDidDismissInterstitialAd();
		}
	}

	@Override
	public void onAdLoadFailed(final String error)
	{
		if (isReset)
		{
			return;
		}

		if (mMediatorListener != null)
		{
			// The view's error text is passed on behind a fixed prefix.
			mMediatorListener.OnMediatorDidFailToLoadAd("error in loading html, error message :  " + error);
		}
	}

	@Override
	public void onAdLoaded()
	{
		if (isReset)
		{
			return;
		}
		if (mMediatorListener != null)
		{
			mMediatorListener.OnMediatorDidFinishLoadingAd("com.syrodex.sdk.ui.mediator.CachedViewMediator");
		}
	}

	@Override
	public void onAdWillDismiss()
	{
		if (mMediatorListener != null)
		{
			mMediatorListener.OnMediatorWillDismissInterstitialAd();
		}
	}

	@Override
	public void onBrowserIntentDismissed()
	{
		if (mMediatorListener != null)
		{
			mMediatorListener.OnBrowserDismissed();
		}
	}

	@Override
	public void onFullScreenAdDismissed(boolean isInterstitialAd)
	{
		if (mMediatorListener != null)
		{
			mMediatorListener.OnMediatorDidDismissFullScreenAd(isInterstitialAd);
		}
	}

	@Override
	public void onFullScreenAdDisplayed(boolean isInterstitialAd)
	{
		if (mMediatorListener != null)
		{
			mMediatorListener.OnMediatoDidPresentFullScreenAd(isInterstitialAd);
		}

	}

	@Override
	public void onFullScreenAdWillDismiss(boolean isInterstitialAd)
	{
		if (mMediatorListener != null)
		{
			mMediatorListener.OnMediatorWillDismissFullScreenAd(isInterstitialAd);
		}
	}

	@Override
	public void onFullScreenAdWillDisplay(boolean isInterstitialAd)
	{
		if (mMediatorListener != null)
		{
			mMediatorListener.OnMediatorWillPresentFullScreenAd(isInterstitialAd);
		}
	}

	@Override
	public void resetMediator()
	{
		if (isReset)
		{
			return;
		}
		// Exceptions while detaching the view or resetting the base class are swallowed, and
		// printed only when debug logging is on.
		try
		{
			if (cachedView != null && baseAdView != null)
			{
				baseAdView.removeView(cachedView);
			}
			super.resetMediator();
		}
		catch (Exception e)
		{
			if (RFMLog.isDebugEnabled())
			{
				e.printStackTrace();
			}
		}

	}

	@Override
	public void resetMediatorAdView()
	{
		RFMLog.isDebugEnabled();
		// Releasing the view unregisters its broadcast receiver and clears its click URL, so
		// touches no longer open the browser.
		if (cachedView != null)
		{
			cachedView.release();
		}
	}
	
	@Override
	public void loadAdWithParams(String r) {
	}
}
