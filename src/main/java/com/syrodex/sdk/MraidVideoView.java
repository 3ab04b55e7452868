package com.syrodex.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrodex.sdk.video.BaseVideoPlayer;
import com.syrodex.sdk.video.VideoPlayer;
import com.syrodex.util.Logger;

import java.lang.ref.WeakReference;

/**
 * In-line video player for MRAID content. The player is placed in a {@link RelativeLayout}
 * which also holds a loading spinner and a close button.
 */
public class MraidVideoView extends BaseVideoPlayer {
	/** Bundle key of the in-line video url */
	public static final String VIDEO_URL = "video_url";

	/**
	 * Held weakly so this view does not keep the context alive; get() returns null once the
	 * context has been collected.
	 */
	private final WeakReference<Context> contextRef;
	private BaseVideoViewControllerListener listener;
	private final RelativeLayout layout;
	private ProgressBar progressBar;

	/**
	 * Constructor
	 * 
	 * @param mContext
	 *            valid {@link android.content.Context} instance
	 * @param aInitialExtras
	 *            {@link android.os.Bundle} with intial information
	 * @param aListener
	 *            {@link BaseVideoViewControllerListener} instance of the interested listener. Cannot be null.
	 */
	public MraidVideoView(final Context mContext, final Bundle aInitialExtras, final BaseVideoViewControllerListener aListener) {
		super(mContext);
		contextRef = new WeakReference<Context>(mContext);
		listener = aListener;

		// layout on which the video could be played
		layout = new RelativeLayout(mContext);
		// media controller to support media play ability
		this.setMediaController(new MediaController(mContext));
		// point the video to be played
		this.setVideoURI(Uri.parse(aInitialExtras.getString(VIDEO_URL)));
		
		// add player callback
		this.addPlayerCallback(new VideoPlayer.PlayerCallback() {
			
			@Override
			public void onPrepared() {
				// onPrepared can arrive before addSpinner has created the bar, so the spinner is
				// hidden only if it exists.
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onPlay() {				
			}
			
			@Override
			public void onPause() {				
			}
			
			@Override
			public void onInfo(int what, int extra) {				
			}
			
			@Override
			public void onError(int what, int extra) {		
				Logger.logAlways("MraidVideoView", "MraidVideoView", "error  what: " + what+ " extra: " + extra);
				// Both a playback error and normal completion end the view through the listener,
				// so the listener must not be null.
				listener.onFinish();				
			}
			
			@Override
			public void onCompleted() {				
				listener.onFinish();
			}
			
			@Override
			public void onResume() {
				
			}
		});
	}

	/*
	 * add a close button to the {@link MraidVideoView.layout}
	 */
	private void addCloseButton() {		
		// Any failure while building the close button is swallowed, and the video is still shown
		// without it.
		try {
			ImageButton mImageButton = new ImageButton(contextRef.get());	
			
			RFMPvtUtils.getDisplayMetrics(contextRef.get());			
			
			Bitmap bitmap= RFMPvtUtils.getBitmap(this.getContext(),
					"bitmaps/close_indicator", true);
			
			mImageButton.setImageBitmap(bitmap);
			mImageButton.setBackgroundColor(Color.WHITE);
	     
			// on click close the view
			mImageButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(final View v) {
					listener.onFinish();
				}
			});			
			final RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			this.layout.addView(mImageButton, mLayoutParams);
		} catch (Exception e2) {
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void onPause() {
		super.pause();
	}

	public void onResume() {
		// addSpinner swaps out any previous spinner, so repeated resumes leave one spinner;
		// onPrepared hides it again.
		this.addSpinner();
		super.start();
	}
	
	/*
	 * add a progressbar spinner to the {@link MraidVideoView.layout} on wait
	 */
	private void addSpinner() {		
		try {									
			// The old bar is removed first so the layout never holds two spinners.
			if (progressBar != null)
				this.layout.removeView(progressBar);
			
			progressBar = new ProgressBar(this.getContext(),
					null, android.R.attr.progressBarStyleLarge);			
			
			final RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.layout.addView(progressBar, mLayoutParams);
		}catch(Exception e){
		}
	}

	protected void showInLayout() {
		final RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Index 0 keeps the player beneath the close button and spinner added afterwards, so both
		// draw on top of the video.
		this.layout.addView(this, 0, mLayoutParams);

		listener.onSetContentView(layout);

		this.addCloseButton();
		this.addSpinner();
		
		this.start();
	}

	/**
	 * Always true for this player.
	 */
	public boolean backButtonEnabled() {
		return true;
	}

	void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
	}
}
