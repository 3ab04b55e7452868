/*
 * Produces a blurred, tinted copy of an activity's screen for use as a view background, in two
 * steps that must run in order. captureBackground copies the window's decor view drawing into
 * BitmapCache under "background_blurred". applyBlurredBackground then starts a BlurBackgroundTask
 * that takes that bitmap, blurs it with RenderScript at radius 25, drops a top strip as tall as
 * StatusBarUtils reports, and draws the result faintly over a solid color. The result goes to
 * ViewUtils.setBackground with a one-second fade. Without a usable capture, or when blurring runs
 * out of memory, the view gets the plain color instead. The cached capture is recycled once
 * blurred, so each capture serves one apply.
 */
package com.allevan.android.goevent.gcframework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.BitmapCache;

import java.lang.ref.WeakReference;

public class BackgroundBlur
{
	private static Bitmap blur(Context ctx, Bitmap image)
	{
		// 25 is the largest radius ScriptIntrinsicBlur accepts; setRadius throws for values
		// outside (0, 25].
		int radius = 25;
		return blurWithRadius(ctx, image, radius);
	}

	@SuppressLint("NewApi")
	private static Bitmap blurWithRadius(Context context, Bitmap image, int blurRadius)
	{
		try {

			// A mutable copy with the same config gives the blur a destination of matching size
			// and pixel format, and leaves the source bitmap unchanged.
			Bitmap outputBitmap = image.copy(image.getConfig(), true);
			final RenderScript rs = RenderScript.create(context);
			final Allocation input = Allocation.createFromBitmap(rs, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			final Allocation output = Allocation.createTyped(rs, input.getType());
			// U8_4 processes four 8-bit channels per pixel, which fits ARGB_8888 bitmaps.
			final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			script.setRadius(blurRadius);
			script.setInput(input);
			// forEach blurs the whole input into output; copyTo then moves the pixels into
			// outputBitmap before the RenderScript objects are destroyed.
			script.forEach(output);
			output.copyTo(outputBitmap);
			script.destroy();
			input.destroy();
			output.destroy();
			rs.destroy();
			return outputBitmap;
		} catch (OutOfMemoryError e) {
			String s = "OutOfMemory has been catched - " + e.getMessage();
			// Running out of memory yields null, which the task treats as no blur and falls back
			// to the plain color.
			return null;
		}
	}

	public static void captureBackground(FragmentActivity activity)
	{
		final View rootview = activity.getWindow().getDecorView();

		// We need to take a screenshot of the entire activity.
		// This can be done by capturing the drawing cache of the DecorView.
		rootview.setDrawingCacheEnabled(true);
		rootview.buildDrawingCache();

		// The drawing cache belongs to the view, so a copy is what goes into BitmapCache; a null
		// or recycled cache stores nothing and leaves any earlier capture in place.
		final Bitmap fullCapture = rootview.getDrawingCache();
		if (fullCapture == null || fullCapture.isRecycled()) {
			return;
		}

		Bitmap bmp = fullCapture.copy(fullCapture.getConfig(), true);
		BitmapCache.getInstance().putBitmap("background_blurred", bmp);
		fullCapture.recycle();
		rootview.setDrawingCacheEnabled(false);
	}

	public static void applyBlurredBackground(View view, int backgroundColor)
	{
		BlurBackgroundTask task = new BlurBackgroundTask(view, backgroundColor);
		task.execute();
	}

	public static class BlurBackgroundTask extends AsyncTask<Void, Void, Drawable>
	{
		/**
		 * A weak reference keeps a running task from holding the view and its context alive; both
		 * the background and post-execute steps stop when it has been cleared.
		 */
		private WeakReference<View> viewRef;
		private int backgroundColor;

		public BlurBackgroundTask(View view, int backgroundColor)
		{
			viewRef = new WeakReference<>(view);
			this.backgroundColor = backgroundColor;
		}

		@Override
		protected Drawable doInBackground(Void... voids)
		{
			View view = viewRef.get();
			if (view == null) {
				return null;
			}

			// Fallback when there is no capture or the blur fails; as a plain ColorDrawable it is
			// set without the fade in onPostExecute.
			Drawable targetDrawable = new ColorDrawable(backgroundColor);
			Bitmap bmp = BitmapCache.getInstance().getBitmap("background_blurred");

			if (bmp == null || bmp.isRecycled()) {
				return targetDrawable;
			}

			Bitmap blurredBitmapAll = blur(view.getContext(), bmp);
			// The cached capture is recycled right after blurring, so a second run without a new
			// capture hits the isRecycled check and returns the plain color.
			bmp.recycle();
			if (blurredBitmapAll == null) {
				return targetDrawable;
			}

			// Cut the status bar area off the top of the capture.
			int offsetTop = StatusBarUtils.getStatusBarHeight(view.getContext());

			// Example: a 1080×1920 capture with a 63 px strip removed gives a 1080×1857 region
			// starting at y = 63.
			Bitmap blurredBitmap = Bitmap.createBitmap(
					blurredBitmapAll,
					0,
					offsetTop,
					blurredBitmapAll.getWidth(),
					blurredBitmapAll.getHeight() - offsetTop);
			blurredBitmapAll.recycle();

			// Empty bitmap of the trimmed size that receives the composite; the layer bounds set
			// below reach past it and the canvas clips the excess.
			Bitmap croppedBitmap = Bitmap.createBitmap(
					blurredBitmap.getWidth(),
					blurredBitmap.getHeight(),
					blurredBitmap.getConfig());

			BitmapDrawable blurredDrawable = new BitmapDrawable(
					view.getContext().getResources(),
					blurredBitmap);
			// Alpha 40 of 255 lets roughly 16% of the blurred image show over the solid color
			// layer beneath it.
			blurredDrawable.setAlpha(40);

			ColorDrawable bgDrawable = new ColorDrawable(backgroundColor);

			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { bgDrawable, blurredDrawable });
			layerDrawable.setBounds(0, 0, blurredBitmapAll.getWidth(), blurredBitmapAll.getHeight());
			Canvas canvas = new Canvas(croppedBitmap);
			layerDrawable.draw(canvas);

			blurredBitmap.recycle();

			// Fades from the plain color to the composite once onPostExecute starts the
			// transition.
			TransitionDrawable result = new TransitionDrawable(new Drawable[] {
					targetDrawable,
					new BitmapDrawable(view.getContext().getResources(), croppedBitmap)
			});
			return result;
		}

		@Override
		protected void onPostExecute(Drawable result)
		{
			// Null only when the view was already gone at the start of doInBackground.
			if (result == null) {
				return;
			}
			View view = viewRef.get();
			if (view != null) {
				ViewUtils.setBackground(view, result);
				if (result instanceof TransitionDrawable) {
					TransitionDrawable transitionDrawable = (TransitionDrawable) result;
					// Cross-fades over 1000 ms from the solid color layer to the blurred
					// composite.
					transitionDrawable.startTransition(1000);
				}
			}
		}
	}
}
