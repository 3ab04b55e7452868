/*
 * Loads an image creative through ImageLoader into an ImageView, then lifts this view out of its
 * parent and shows it inside a full-size overlay with a close button. processResponse stores the
 * click and tracking URLs and starts the image load, sendResponse receives the bitmap and calls
 * displayAd, and displayAd runs wrapInCloseLayout and reports the load. A placeholder and the
 * saved index, parent and layout params let dismissCloseLayout put the view back where it was.
 * Touches open the click URL in HTMLBrowserView, and a broadcast receiver maps the browser's close
 * action onto the listener callbacks.
 */
package com.syrodex.sdk.ui.mediator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.AdState.AdStateRO;
import com.syrodex.sdk.HTMLBrowserView;
import com.syrodex.sdk.RFMPvtUtils;
import com.syrodex.util.ImageResponseListener;
import com.syrodex.util.RFMLog;
import com.syrodex.util.TrackingUrlTask;
import com.syrodex.util.image.ImageLoader;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Ad view that shows a cached image creative wrapped in a layout with a close button.
 */
public class CachedGenericView extends LinearLayout implements ImageResponseListener
{

	private static final String LOG_TAG = "CachedGenericView";
	/**
	 * Close button size in density-independent units; wrapInCloseLayout scales it by the screen
	 * density.
	 */
	private static final int CLOSE_BUTTON_WIDTH = 34;
	private static final int CLOSE_BUTTON_HEIGHT = 32;
	private static final float DENSITY_2X = 2.0f;

	class ResponseHandler implements Runnable
	{
		@Override
		public void run()
		{
			checkForBrowserActivityClose();
		}
	}

	/**
	 * A listener interface for different events.
	 */
	public interface CachedGenericViewListener
	{
		/**
		 * Invoked when an ad should be removed from the view
		 */
		public void onAdDismissed();

		/**
		 * Invoked when an ad has failed to load.
		 * 
		 * @param error
		 *            the error.
		 */
		public void onAdLoadFailed(String error);

		/**
		 * Invoked when an ad has loaded.
		 * 
		 */
		public void onAdLoaded();

		/**
		 * Invoked when an ad is about to be removed from the view
		 */
		public void onAdWillDismiss();

		/**
		 * Invoked when an third party activity is dismissed
		 */
		public void onBrowserIntentDismissed();

		public void onFullScreenAdDismissed(boolean isInterstitialAd);

		public void onFullScreenAdDisplayed(boolean isInterstitialAd);

		public void onFullScreenAdWillDismiss(boolean isInterstitialAd);

		public void onFullScreenAdWillDisplay(boolean isInterstitialAd);
	}

	/**
	 * This is a broadcast receiver listening for "com.syrodex.sdk.rfmad.cachedbrowser.dismissed"
	 */
	private class DismissReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (RFMLog.isDebugEnabled())
			{
				RFMLog.debug(LOG_TAG, "broadcastreceiver", intent.getAction() + adState.getCurrentState().toString());
            }
			String intentAction = intent.getAction();
			if ("com.syrodex.sdk.rfmad.cachedbrowser.dismissed".equals(intentAction))
			{
				// If the state says the ad is moving from the browser on to an interstitial or
				// landing view, the return is reported as a plain browser dismissal. Otherwise,
				// when the ad is in a landing view or interstitial, the full-screen will-dismiss
				// and dismissed callbacks fire in that order, both flagged as interstitial.
				if (adState.isTransitionFromBrowserToInterstitial() || adState.isTransitionFromBrowserToLanding())
				{
					if (cacheListener != null)
					{
						cacheListener.onBrowserIntentDismissed();
					}
				}
				else if ((adState.isAdInLandingView() || (adState.isAdInterstitial())) && cacheListener != null)
				{
					cacheListener.onFullScreenAdWillDismiss(true);
					cacheListener.onFullScreenAdDismissed(true);
				}
			}
		}
	}

	private class CachedBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (RFMLog.isDebugEnabled())
			{
                RFMLog.debug("CachedGenericView", "broadcastreceiver", intent.getAction() + adState.getCurrentState().toString());
            }
			String intentAction = intent.getAction();
			if ("com.syrodex.sdk.rfmad.cachedbrowser.dismissed".equals(intentAction))
			{
				if (adState.isTransitionFromBrowserToInterstitial() || adState.isTransitionFromBrowserToLanding())
				{
					if (cacheListener != null)
					{
						cacheListener.onBrowserIntentDismissed();
					}
				}
				else if (adState.isAdInLandingView() || adState.isAdInterstitial())
				{
					if (cacheListener != null)
					{
						cacheListener.onFullScreenAdWillDismiss(true);
						cacheListener.onFullScreenAdDismissed(true);
					}
				}
			}
		}
	}

	static final FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(
				 									RFMPvtUtils.getFillParentLP(),
				 									RFMPvtUtils.getFillParentLP(), Gravity.CENTER);
	
	/**
	 * dismissCloseLayout finds the overlay through getRootView(), so no other view under the same
	 * root should use this id.
	 */
	private static final int CLOSE_LAYOUT_CONTAINER_ID = 1001;

	/**
	 * Replaces this view in its parent with an empty placeholder (id 1002) at the same index and
	 * with the same layout params. It then builds an overlay (id 1001) holding this view, which
	 * now contains contentView, plus a close button (id 1004), and adds the overlay to the parent.
	 * The index, layout params and parent it records here are what dismissCloseLayout uses to undo
	 * the swap.
	 */
	private boolean wrapInCloseLayout()
	{
		float screenDensity;
		FrameLayout closeLayout = new FrameLayout(getContext());
		final ViewGroup container = (ViewGroup) getParent();
		// With no parent nothing is wrapped and contentView is never added, yet true is returned,
		// so displayAd still reports the ad as loaded.
		if (container == null)
		{
			return true;
		}
				
		// Consuming every touch that reaches the overlay keeps it from passing through to the
		// views underneath.
		OnTouchListener l = new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		};

		closeLayout.setOnTouchListener(l);
		closeLayout.setBackgroundColor(Color.TRANSPARENT);
		closeLayout.setId(CLOSE_LAYOUT_CONTAINER_ID);
		int adIndex = 0;

		// If this view were not found, the loop would end at getChildCount() and the placeholder
		// would be appended at the end.
		for (adIndex = 0; adIndex < container.getChildCount(); adIndex++)
		{
			if (container.getChildAt(adIndex) == this)
			{
				break;
			}
		}
		originalIndex = adIndex;
		// The placeholder holds this view's slot and size in the parent while the view itself sits
		// in the overlay.
		FrameLayout frameLayout = new FrameLayout(getContext());
		frameLayout.setId(1002);
		ViewGroup.LayoutParams params = getLayoutParams();
		container.addView(frameLayout, adIndex, params);
		originalLayoutParams = getLayoutParams();
		container.removeView(this);
		// Only a soft reference to the parent is kept. dismissCloseLayout reads it back and clears
		// it once the view has been restored.
		parentRef = new SoftReference<ViewGroup>(container);

		screenDensity = getResources().getDisplayMetrics().density;
		
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RFMPvtUtils.getFillParentLP(),
								RFMPvtUtils.getFillParentLP());
		// contentView goes into this view first, then this view goes into the overlay, both
		// filling their parents.
		addView(contentView, adParams);
		closeLayout.addView(this, adParams);
		FrameLayout.LayoutParams cmLayoutParams = new FrameLayout.LayoutParams(
								RFMPvtUtils.getFillParentLP(),
								RFMPvtUtils.getFillParentLP());

		//add close button

		ImageButton closeButtonImg = new ImageButton(getContext());
		String closeImage = "bitmaps/close_indicator.png";
		// A density above 2.0, such as 3.0 or 2.625, picks the 3x image, and exactly 2.0 picks the
		// 2x image. Anything lower, such as 1.5, keeps the base image.
		if (screenDensity > DENSITY_2X)
		{
			closeImage = "bitmaps/close_indicator3x.png";
		}
		else if (screenDensity == DENSITY_2X)
		{
			closeImage = "bitmaps/close_indicator2x.png";
		}
		
		try
		{
			closeButtonImg.setImageBitmap(BitmapLoader.loadBitmap(closeImage, CachedGenericView.class.getClassLoader().getResource(closeImage), "CachedGenericView"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		closeButtonImg.setBackgroundColor(Color.TRANSPARENT);
		// Dp are converted to pixels with rounding: at density 2.0 the width is (int)(34*2+0.5)=68
		// and the height (int)(32*2+0.5)=64.
		RelativeLayout.LayoutParams closeButtonLP = new RelativeLayout.LayoutParams((int) (CLOSE_BUTTON_WIDTH
				* screenDensity + 0.5f), (int) (CLOSE_BUTTON_HEIGHT * screenDensity + 0.5f));
		closeButtonLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		closeButtonImg.setId(1004);
		closeLayout.addView(closeButtonImg, closeButtonLP);
		closeButtonImg.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dismissCloseLayout();
			}
		});

		if (container != null)
		{
			// The overlay is added last with fill-parent params, so it covers the parent's other
			// children.
			container.addView(closeLayout, cmLayoutParams);
			container.setBackgroundColor(Color.TRANSPARENT);
		}
		return true;
	}

	
	/**
	 * Index this view had in its parent before wrapping; dismissCloseLayout reinserts it there.
	 */
	private int originalIndex;
	private SoftReference<ViewGroup> parentRef;

	/**
	 * Layout params this view had before wrapping, restored when it is reinserted.
	 */
	ViewGroup.LayoutParams originalLayoutParams = null;

	/**
	 * Undoes wrapInCloseLayout. It empties this view, removes it and the close button from the
	 * overlay, and removes the overlay. It then puts the view back at its old index and drops the
	 * placeholder before notifying the listener.
	 */
	private boolean dismissCloseLayout()
	{
		FrameLayout cLayout = (FrameLayout) getRootView().findViewById(CLOSE_LAYOUT_CONTAINER_ID);
		FrameLayout copiedContainer = null;
		// With no overlay in the hierarchy it returns at once, and no dismiss callbacks fire.
		if (cLayout == null)
		{
			return true;
		}
		try
		{

			if (contentView != null)
			{
				removeAllViews();

			}

			cLayout.removeView(this);
			ImageButton ib = (ImageButton) getRootView().findViewById(1004);
			if (ib != null)
			{
				cLayout.removeView(ib);
			}
			// If the soft reference has been cleared, the exception raised below is caught and
			// logged, and the dismiss callbacks still fire.
			ViewGroup container = parentRef.get();
			copiedContainer = (FrameLayout) container.findViewById(1002);
			container.removeView(cLayout);
			requestLayout();
			if (getParent() != null)
			{
				((ViewGroup) getParent()).removeView(this);
			}
			// The placeholder sits at originalIndex here. With originalIndex 2, this view goes in
			// at 2 and pushes the placeholder to 3, and removing the placeholder leaves the view
			// back in its old slot.
			container.addView(this, originalIndex, originalLayoutParams);
			container.removeView(copiedContainer);
			container.invalidate();
			parentRef.clear();

		}
		catch (Exception e)
		{
			if (RFMLog.isErrorEnabled())
			{
                RFMLog.error(LOG_TAG, "error", "Errors while closing Interstitial Ad " + e.toString());
            }
		}

		// Listeners get onAdWillDismiss before onAdDismissed.
		if (cacheListener != null)
		{
			cacheListener.onAdWillDismiss();
		}

		if (cacheListener != null)
		{
			cacheListener.onAdDismissed();
		}

		return true;
	}

	/**
	 * ImageView for the creative. loadImage tags it "image" so sendResponse can tell it is waiting
	 * for its bitmap.
	 */
	private View contentView;
	private CachedGenericViewListener cacheListener;

	/**
	 * Click and tracking URLs. The constructor sets them empty, processResponse fills them from
	 * the ad response, and release nulls clickURL so later touches launch nothing.
	 */
	private String clickURL;
	private String trackingURL;
	private String customTrackingURL;

	private AdStateRO adState;
	private DismissReceiver dismissReceiver;

	/**
	 * In case of an error report the failure to the subscribers.
	 */
	private void notifyLoadFailed()
	{
		if (RFMLog.isWarnEnabled())
		{
            RFMLog.warn(LOG_TAG, "adRequestStatus","Could not preload content for Ad, " + adState.getCurrentState());
        }
		if (cacheListener != null)
		{
			cacheListener.onAdLoadFailed("FAILED");
		}
	}

	/**
	 * Registers the receiver for the browser dismissed intent
	 */
	private void registerDismissReceiver()
	{
		// The receiver is created once and reused on later calls.
		if (dismissReceiver == null)
		{
			dismissReceiver = new DismissReceiver();
		}
		// Registered from the constructor and unregistered in release.
		getContext().registerReceiver(dismissReceiver, new IntentFilter("com.syrodex.sdk.rfmad.cachedbrowser.dismissed"));
	}

	public CachedGenericView(Context context, AdStateRO adState)
	{
		this(context, null, null, adState);
	}

	public CachedGenericView(Context context, CachedGenericViewListener listener, AdStateRO adState)
	{
		this(context, null, listener, adState);
	}

	public CachedGenericViewListener getCacheCreativeViewListener()
	{
		return cacheListener;
	}

	/**
	 * ImageLoader callback for the request started in loadImage.
	 */
	@Override
	public void sendResponse(String requestUrl, Bitmap bm, String url)
	{
		// A missing bitmap, or a contentView already cleared by release, is reported as a load
		// failure.
		if (bm != null && contentView != null)
		{
			// The tagged placeholder is swapped for a new ImageView carrying the bitmap, and that
			// view is the one wrapInCloseLayout adds.
			if (contentView.getTag().equals("image"))
			{
				contentView = new ImageView(getContext());
				if (bm != null)
				{
					((ImageView) contentView).setImageBitmap(bm);
				}
			}

			try
			{
				displayAd();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			notifyLoadFailed();
		}
	}

	public void setCacheCreativeViewListener(CachedGenericViewListener adListener)
	{
		this.cacheListener = adListener;
	}

	public CachedGenericView(Context context, AttributeSet attrs, AdStateRO adState)
	{
		this(context, attrs, null, adState);
	}

	@SuppressLint("NewApi")
	private void fireTrackingUrl(String trackingURL)
	{
		AsyncTask<Object, Void, String> trackingTask = new TrackingUrlTask(null);

		// Below API 11 plain execute() is used. From API 11 the serial executor runs tracking
		// requests one at a time in the order they were fired.
		if (Build.VERSION.SDK_INT < 11)
		{
			if (RFMLog.isDebugEnabled())
			{
                RFMLog.debug(LOG_TAG, "firetrackingurl", trackingURL);
            }
			trackingTask.execute(trackingURL);
		} else
		{
			try
			{
				trackingTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, trackingURL);
			} catch (Exception e)
			{
				if (RFMLog.isErrorEnabled())
				{
					// Launch failures are logged with the URL and the exception message.
					Map<String, String> errors = new WeakHashMap<String, String>();
					errors.put("url", trackingURL);
					errors.put("error", e.getMessage());
					RFMLog.errorWithDetails(LOG_TAG, "trackingerror", errors, 1);
				}
			}
		}
	}

	/**
	 * Opens the URL in HTMLBrowserView and returns true on every path, logging any failure to
	 * start the activity.
	 */
	private boolean launchBrowser(String url)
	{

		try
		{
			Intent intent;
			// For interstitials, will-display fires before startActivity and displayed fires after
			// it returns.
			if (adState.isAdInterstitial())
			{

				if (cacheListener != null)
				{
					cacheListener.onFullScreenAdWillDisplay(true);
				}
			}

			intent = new Intent(getContext(), HTMLBrowserView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("cust_url", url);
			// The close action handed to the browser is the same action DismissReceiver listens
			// for.
			intent.putExtra("close_intent", "com.syrodex.sdk.rfmad.cachedbrowser.dismissed");
			// NEW_TASK lets the activity start even when the view's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			if (adState.isAdInterstitial()){
				if (cacheListener != null)
				{
					cacheListener.onFullScreenAdDisplayed(true);
				}
			}
		}
		catch (Exception e)
		{
			if (RFMLog.isErrorEnabled())
			{
                RFMLog.error(LOG_TAG, "error", "could not launch activity, exception:" + e.getLocalizedMessage());
            }
		}

		return true;
	}

	/**
	 * If wrapInCloseLayout throws, onAdLoaded is skipped and sendResponse only prints the
	 * exception.
	 */
	private void displayAd()
	{
		wrapInCloseLayout();
		if (cacheListener != null)
		{
			cacheListener.onAdLoaded();
		}
	}

	@SuppressLint("NewApi")
	protected void processResponse(AdResponse r)
	{
		String creative;
		String contentType;

		// A response with no creative code is reported as a load failure before any URL is stored.
		if (r.getCreativeCode() == null)
		{
			notifyLoadFailed();
			return;
		}
		creative = r.getCreativeCode().toString();
		contentType = r.getContentType();

		// These URLs are kept for the touch handler and for fireTrackingUrls, which the mediator
		// calls when the ad is shown.
		customTrackingURL = r.getCustomTrackingURL();
		trackingURL = r.getTrackingURL();
		clickURL = r.getClickURL();
		if (RFMLog.isDebugEnabled())
		{
            RFMLog.debug(LOG_TAG, "adRequestStatus", "Creating Cached vAd " + creative + ", mCustomTrackingURL = " + customTrackingURL +
					   ", mTrackingURL " + trackingURL + ",  ClickRURL = " + clickURL + ", contentType " + contentType);
        }

		// The creative code string is what is passed to ImageLoader as the image source.
		loadImage(creative);
	}

	/**
	 * The other constructors delegate here with null attrs and/or listener.
	 */
	public CachedGenericView(Context context, AttributeSet attrs, CachedGenericViewListener listener, AdStateRO adState)
	{
		super(context, attrs);

		this.adState = adState;
		this.setCacheCreativeViewListener(listener);
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				final int action = event.getAction();
				// Only a down or up event on a view that does not yet have focus can trigger a
				// click-through. Returning false leaves the event to other handlers.
				if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus())
				{
					v.requestFocus();

					try
					{
						// Click-through applies only to banner or interstitial states, and a null
						// clickURL (for example after release) launches nothing.
						if ((adState.isAdInBannerView() || adState.isAdInterstitial()))
						{
							if (RFMLog.isDebugEnabled())
							{
                                RFMLog.debug(LOG_TAG, "cachedad", "Click through URL" + clickURL);
                            }
							if (clickURL != null)
							{
								launchBrowser(clickURL);
							}
						}
					}
					catch (NullPointerException npe)
					{
						if (RFMLog.isWarnEnabled())
						{
                            RFMLog.warn(LOG_TAG, "error", "Click through missing for Cached Ad.");
                        }
					}

				}
				return false;
			}
		});
		// Empty strings keep fireTrackingUrls from firing anything until processResponse supplies
		// real values.
		clickURL = "";
		trackingURL = "";
		customTrackingURL = "";

		registerDismissReceiver();
	}

	private void checkForBrowserActivityClose()
	{
		RFMLog.isDebugEnabled();
	}

	/**
	 * The custom tracking URL fires before the standard one, and null or empty URLs are skipped.
	 */
	protected void fireTrackingUrls()
	{

		if (customTrackingURL != null && customTrackingURL.length() > 0)
		{
			if (RFMLog.isDebugEnabled())
			{
                RFMLog.debug(LOG_TAG, "customtrackingurl", customTrackingURL);
            }
			fireTrackingUrl(customTrackingURL);
		}

		if (trackingURL != null && trackingURL.length() > 0)
		{
			if (RFMLog.isDebugEnabled())
			{
                RFMLog.debug(LOG_TAG, "trackingurl", trackingURL);
            }
			fireTrackingUrl(trackingURL);
		}
	}

	/**
	 * Called by the mediator when its ad view is reset
	 */
	protected void release()
	{
		if (contentView != null)
		{
			contentView = null;
		}
		if (dismissReceiver != null)
		{
			try {
				// Unregistering a receiver that is not registered throws, for example on a second
				// release; the exception is only logged.
				getContext().unregisterReceiver(dismissReceiver);
			} catch (Exception e) {
				if (RFMLog.isDebugEnabled())
				{
					RFMLog.debug("CachedGenericView", "error", "Error on unregisterReceiver:" + e.getLocalizedMessage());
				}
			}
		}
		clickURL = null;
	}

	/**
	 * Defaults to true; the result is false only when the WRITE_EXTERNAL_STORAGE check returns
	 * something other than granted.
	 */
	protected boolean hasStoragePermission()
	{
		boolean ret = true;
		try 
		{
			// If the reflective lookup throws NoSuchMethodException, the permission check is
			// skipped and true is returned.
			Method m = ActivityCompat.class.getMethod("checkSelfPermission", Context.class, String.class);
			if (m == null)
			{
				RFMLog.error("CachedGenericView", "error", "checkSelfPermission method missing!");
			}
			else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				ret =  false;
			}
		} catch (NoSuchMethodException nsme) {
			if (RFMLog.isDebugEnabled())
			{
				nsme.printStackTrace();
			}
			if (RFMLog.isErrorEnabled())
			{
	        	RFMLog.error("CachedGenericView", "error", "checkSelfPermission method missing!");
	        }
		} catch (Exception e) {
			if (RFMLog.isDebugEnabled())
			{
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	protected void loadImage(String creative)
	{
		if (creative == null)
		{
			if (cacheListener != null)
			{
				cacheListener.onAdLoadFailed("Invalid image URL");
			}
			return;
		}
		// Tagged placeholder that sendResponse recognises and replaces once the bitmap arrives.
		contentView = new ImageView(getContext());
		contentView.setTag("image");
		try
		{
			if (hasStoragePermission())
			{
				if (RFMLog.isDebugEnabled())
				{
					RFMLog.debug(LOG_TAG, "adRequestStatus", "App has permission to access storage");
				}
				// Passing this as the listener routes the result to sendResponse.
				ImageLoader.getInstance(getContext()).loadImage(creative, this, false);
			}
			else
			{
				if (RFMLog.isDebugEnabled())
				{
					RFMLog.debug(LOG_TAG, "adRequestStatus", "App does not have permission to access storage");
				}
				if (cacheListener != null)
				{
					cacheListener.onAdLoadFailed("Failed to download image, verify storage permissions");
				}
			}
		} catch (Exception e) {
			if (RFMLog.isDebugEnabled())
			{
				e.printStackTrace();
			}
			if (cacheListener != null)
			{
				cacheListener.onAdLoadFailed("Failed to download image, verify storage permissions");
			}
		}
	}
}
