/*
 * Every public constructor funnels into the protected one, turning colour names into PorterDuff
 * filters through ThemeDrawables and image names into bitmaps through loadBitmap. The drawable
 * starts with the normal filter. When the view's state set changes, onStateChange picks one of the
 * three filters and swaps it in, reporting true only when the filter really changes.
 */
package com.allevan.android.goevent.gcframework.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.allevan.android.goevent.goframework.manager.DrawableIdManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

/**
 * A bitmap drawable that colours itself from theme colours by state: the normal colour,
 * the pressed (or focused / selected) colour and the disabled colour. A colour given as null leaves the
 * image as it is in that state.
 */
public class AutocolorDrawable extends BitmapDrawable {

	/**
	 * Fixed at construction; a null filter clears any tint when set, so that state shows the image
	 * untouched.
	 */
	private final ColorFilter normalFilter;
	private final ColorFilter pressedFilter;
	private final ColorFilter disabledFilter;

	public AutocolorDrawable(Context context, String imageName) {
		this(context, imageName, null, null, null);
	}

	public AutocolorDrawable(Context context, String imageName, String pressedColor, String normalColor) {
		this(context, imageName, pressedColor, normalColor, null);
	}

	public AutocolorDrawable(Context context, String imageName, String pressedColor, String normalColor, String disabledColor) {
		this(context, imageName, pressedColor, normalColor, disabledColor, PorterDuff.Mode.SRC_ATOP);
	}

	public AutocolorDrawable(Context context, String imageName, String pressedColor, String normalColor, String disabledColor, PorterDuff.Mode mode) {
		this(context, loadBitmap(context, imageName), pressedColor, normalColor, disabledColor, mode);
	}

	public AutocolorDrawable(Context context, Bitmap bitmap, String pressedColor, String normalColor, String disabledColor) {
		this(context, bitmap, pressedColor, normalColor, disabledColor, PorterDuff.Mode.SRC_ATOP);
	}

	public AutocolorDrawable(Context context, Bitmap bitmap, String pressedColor, String normalColor, String disabledColor, PorterDuff.Mode mode) {
		// The filters are built in pressed, normal, disabled order, which matches the protected
		// constructor's parameters.
		this(context, bitmap, colorFilter(context, pressedColor, mode), colorFilter(context, normalColor, mode), colorFilter(context, disabledColor, mode));
	}

	protected AutocolorDrawable(Context context, Bitmap bitmap, ColorFilter pressedFilter, ColorFilter normalFilter, ColorFilter disabledFilter) {
		super(context.getResources(), bitmap);
		this.pressedFilter = pressedFilter;
		this.normalFilter = normalFilter;
		this.disabledFilter = disabledFilter;
		// Sets the normal tint so the image is coloured before the first state change arrives.
		setColorFilter(normalFilter);
	}

	/**
	 * The filter the app applies to pressed images: the theme colour "autocolor_pressed".
	 */
	public static ColorFilter getPressedColorFilter(Context context) {
		return colorFilter(context, "autocolor_pressed", PorterDuff.Mode.SRC_ATOP);
	}

	private static ColorFilter colorFilter(Context context, String colorName, PorterDuff.Mode mode) {
		if (colorName == null) {
			return null;
		}
		return new PorterDuffColorFilter(ThemeDrawables.getInstance(context).getColorValue(colorName), mode);
	}

	/**
	 * Decodes the drawable resource with this name; a vector or shape drawable is drawn into a bitmap.
	 */
	protected static Bitmap loadBitmap(Context context, String imageName) {
		// A null name or an unknown resource (id 0) yields a null bitmap.
		int resourceId = imageName == null ? 0 : DrawableIdManager.getInstance(context).getDrawableId(imageName);
		Drawable drawable = resourceId == 0 ? null : ContextCompat.getDrawable(context, resourceId);
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so the size is clamped to at least 1 px;
		// -1 by -1 gives a 1x1 bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public boolean isStateful() {
		// Returning true makes the framework call onStateChange whenever the host view's state
		// changes.
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// Only an empty set counts as enabled by default. A non-empty set without state_enabled
		// means disabled, so {state_pressed} alone gives the disabled filter.
		boolean enabled = state.length == 0;
		boolean pressed = false;
		for (int s : state) {
			if (s == android.R.attr.state_enabled) {
				enabled = true;
			} else if (s == android.R.attr.state_pressed || s == android.R.attr.state_focused || s == android.R.attr.state_selected) {
				pressed = true;
			}
		}
		// Disabled takes precedence over pressed.
		ColorFilter target = !enabled ? disabledFilter : pressed ? pressedFilter : normalFilter;
		// Without a disabled filter, a disabled drawable keeps the normal tint rather than losing
		// it.
		if (!enabled && target == null) {
			target = normalFilter;
		}
		// This compares references, so redraws happen only when the chosen filter object differs
		// from the current one.
		if (target != getColorFilter()) {
			setColorFilter(target);
			return true;
		}
		return false;
	}
}
