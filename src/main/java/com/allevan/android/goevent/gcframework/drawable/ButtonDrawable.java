/*
 * Builds an AutocolorDrawable with SRC_IN filters. These keep only the image's alpha shape and
 * fill it with the theme colour. The pressed and disabled states share the same half-alpha version
 * of that colour.
 */
package com.allevan.android.goevent.gcframework.drawable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

/**
 * A button icon painted in one theme colour, at half opacity when pressed or disabled.
 */
public class ButtonDrawable extends AutocolorDrawable {

	public ButtonDrawable(Context context, String imageName, String colorName) {
		this(context, imageName, ThemeDrawables.getInstance(context).getColorValue(colorName));
	}

	private ButtonDrawable(Context context, String imageName, int color) {
		// The filters are passed in pressed, normal, disabled order; the pressed and disabled
		// filters both use the halved colour.
		super(context, loadBitmap(context, imageName),
				new PorterDuffColorFilter(ThemeDrawables.getInstance(context).halveAlpha(color), PorterDuff.Mode.SRC_IN),
				new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN),
				new PorterDuffColorFilter(ThemeDrawables.getInstance(context).halveAlpha(color), PorterDuff.Mode.SRC_IN));
	}
}
