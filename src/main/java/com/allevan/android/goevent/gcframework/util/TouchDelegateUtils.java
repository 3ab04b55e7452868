/*
 * Enlarges a view's touch area by registering a TouchDelegate on each of up to levels ancestors.
 * Each delegate covers the view's hit rect grown by extraDp on every side.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

public class TouchDelegateUtils
{
	public static void expandTouchArea(final View view, final int levels, final int extraDp)
	{
		if (view != null) {
			int totalX = 0;
			int totalY = 0;
			View current = view;
			// Stops early at the root or at a parent that is not a View.
			for (int i = 0; i < levels && current.getParent() != null && current.getParent() instanceof View; i++)
			{
				final View parent = (View) current.getParent();
				// The offsets are captured before this parent's position is added. The hit rect is
				// in the immediate parent's coordinates, so the first ancestor needs no shift, and
				// each higher one needs the lefts and tops of the ancestors in between.
				final int finalTotalX = totalX;
				final int finalTotalY = totalY;
				totalX += parent.getLeft();
				totalY += parent.getTop();

				// The hit rect is read when the posted runnable runs, whereas the ancestor offsets
				// above were read at call time.
				current.post(new Runnable() {
					@Override
					public void run() {
						Rect bounds = new Rect();
						view.getHitRect(bounds);
						// Move the hit rect into the ancestor's coordinates
						bounds.offset(finalTotalX, finalTotalY);
						Resources r = view.getContext().getResources();
						// A negative inset grows the rect; for example, extraDp 10 at density 2
						// gives -20, widening each side by 20 px.
						int padding = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, extraDp, r.getDisplayMetrics());
						bounds.inset(padding, padding);
						TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
						// An ancestor holds one delegate, so this replaces any delegate it already
						// had.
						parent.setTouchDelegate(touchDelegate);
					}
				});
				current = parent;
			}

		}
	}
}
