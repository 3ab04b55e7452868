package com.allevan.android.goevent.gcframework.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * View helpers.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static void setBackground(View view, Drawable drawable) {
		if (view != null) {
			view.setBackground(drawable);
		}
	}

	public static void setBackgroundDrawable(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public static void setBackgroundCompat(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public static void setViewBackground(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public static void applyBackground(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public static void setDrawable(ImageView view, Drawable drawable) {
		if (view != null) {
			view.setImageDrawable(drawable);
		}
	}

	/**
	 * The width of the cells of a row of {@code count} cells of at least {@code cellWidth} separated by
	 * {@code spacing}: when they all fit in {@code availableWidth} and {@code fill} is set, they share it;
	 * otherwise they keep {@code cellWidth}.
	 */
	public static int computeColumnWidth(int count, int availableWidth, int cellWidth, int spacing, boolean fill) {
		if (count <= 0 || availableWidth <= 0) {
			return cellWidth;
		}
		int sharedWidth = (availableWidth - spacing * (count - 1)) / count;
		return fill && sharedWidth >= cellWidth ? sharedWidth : cellWidth;
	}
}
