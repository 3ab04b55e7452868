/*
 * A horizontal row of text dots, one per page, where the current page's dot uses a highlight color
 * and the others a base color. The color setters only store values and recolor no existing dots,
 * so set them before setDotsCount. setDotsCount rebuilds the row, and setCurrentDotIndex moves the
 * highlight.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DotPageIndicatorView extends LinearLayout {
	private int dotsColor;

	private int currentDotIndex;
	private int currentDotColor;
	private TextView[] dots;

	public DotPageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setCurrentDotColor(int c) {
		currentDotColor = c;
	}

	public void setCurrentDotIndex(int i) {
		// Indices at or past the end, or calls made before any dots exist, are ignored. Moving
		// from 0 to 2 returns dot 0 to the base color and gives dot 2 the highlight.
		if(dots != null && i < dots.length) {
			dots[currentDotIndex].setTextColor(dotsColor);
			currentDotIndex = i;
			dots[i].setTextColor(currentDotColor);
		}
	}

	public void setDotsColor(int c) {
		dotsColor = c;
	}

	public void setDotsCount(int dotsCount) {
		removeAllViews();

		// A count of 0 or 1 adds no dots, so a single page shows no indicator.
		if(dotsCount > 1) {
			dots = new TextView[dotsCount];
			// the old index may point past or at an empty slot of the new array
			currentDotIndex = 0;

			for(int i = 0; i < dotsCount; ++i) {
				dots[i] = new TextView(getContext());
				dots[i].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				dots[i].setPadding(5, 0, 5, 0);
				dots[i].setText(Html.fromHtml("&#8226;"));
				dots[i].setTextSize(30);

				if(i == 0) {
					// The index was just reset to 0, so this call touches only dots[0], which
					// already exists.
					setCurrentDotIndex(i);
					dots[i].setTextColor(currentDotColor);
				} else {
					dots[i].setTextColor(dotsColor);
				}

				addView(dots[i]);
			}
		}
	}
}
