/*
 * Shows HTML ad responses in an HTMLAdWebview and forwards its load and full-screen events to the
 * mediator listener. loadAd builds the web view from the base view's context and ad state, loads
 * the response with the current request server URL, and makes it the base view's only, centered
 * child. Reset releases the web view, removes it, destroys it and then resets the base class.
 */
package com.syrodex.sdk.ui.mediator;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMPvtUtils;

public class HTMLAdMediator extends RFMBaseMediator implements HTMLAdWebview.HTMLAdWebViewListener
{
	
	
	private HTMLAdWebview webView;	

	@Override
	public boolean displayCreative()
	{
        // Makes the web view visible if one was loaded; the result is false in every case.
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        
		return false;
	}
	
	
	@Override
	public void init(RFMMediatorListener mListener, RFMAdView baseView)
	{
		super.init(mListener, baseView);
	}
	
	@Override
	public void loadAd(AdResponse r) 
	{
		// After a reset, responses are ignored.
		if(isReset){
			return;
		}
		webView = new HTMLAdWebview(getBaseAdView().getContext(),getBaseAdView().getAdStateRO());
		// The listener is attached only after loadResponse has been called on the response.
		webView.loadResponse(r, baseAdView.getCurrentRequestServerUrl());
		webView.setmHTMLAdWebViewListener(this);
		baseAdView.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RFMPvtUtils.getFillParentLP(), 
													  	   RFMPvtUtils.getFillParentLP());
		params.gravity = Gravity.CENTER;
		baseAdView.addView(webView, params);
	}

	
	@Override
	public void onAdLoadFailed(String mErrorstring) 
	{
		if(mMediatorListener != null){
			// The error text from the web view is not passed on; only a fixed message reaches the
			// listener.
			mMediatorListener.OnMediatorDidFailToLoadAd("error in loading html");
		}
	}
	
	@Override
	public void onAdLoaded() {
	
		if(mMediatorListener != null){
			mMediatorListener.OnMediatorDidFinishLoadingAd("html");
		}
	}

	@Override
	public void onFullScreenAdDismissed(boolean isInterstitialAd) {
		
		if(mMediatorListener != null){
			mMediatorListener.OnMediatorDidDismissFullScreenAd(isInterstitialAd);
		}
		
	}
	@Override
	public void onFullScreenAdDisplayed(boolean isInterstitialAd) 
	{
		if(mMediatorListener != null){
			mMediatorListener.OnMediatoDidPresentFullScreenAd(isInterstitialAd);
		}
		
	}
	@Override
	public void onFullScreenAdWillDismiss(boolean isInterstitialAd) 
	{
		if(mMediatorListener != null){
			mMediatorListener.OnMediatorWillDismissFullScreenAd(isInterstitialAd);
		}
		
	}
	@Override
	public void onFullScreenAdWillDisplay(boolean isInterstitialAd) 
	{
		if(mMediatorListener != null){
			mMediatorListener.OnMediatorWillPresentFullScreenAd(isInterstitialAd);
		}
		
	}

	@Override
	public void resetMediatorAdView() 
	{
		if (webView != null)
		{
			webView.release();
		}
	
	}
	
	@Override
	public void resetMediator() {
		// The web view is released before it is removed and destroyed, and the base class is reset
		// even when no web view exists.
		if (webView != null) {
			webView.release();

			getBaseAdView().removeView(webView);

			webView.destroy();
		}
		super.resetMediator();
	}
	
	@Override
	public void loadAdWithParams(String r) {
	}

	
	
}
