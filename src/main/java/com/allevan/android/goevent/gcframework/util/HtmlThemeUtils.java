package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.graphics.Color;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import java.util.Locale;

/**
 * Builds HTML pages in the colours of the app theme.
 */
public final class HtmlThemeUtils {

	private HtmlThemeUtils() {
	}

	/** The theme colour as a CSS value, e.g. "rgba(255,255,255,1.00)". */
	public static String getCssColor(Context context, String colorName) {
		int color = ThemeDrawables.getInstance(context).getColorValue(colorName);
		return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)",
				Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
	}

	/**
	 * Wraps the body in a page with the given theme colours (names of theme colours); the background image
	 * is a URL or null. Links with the class "button" are drawn as buttons; h1 takes the title colour and
	 * "p.date" the date colour.
	 */
	public static String buildThemedHtml(Context context, String body, String backgroundColor, String backgroundImage,
			String textColor, String linkColor, String linkPressedColor, String buttonTextColor, String buttonBackgroundColor,
			String buttonTextPressedColor, String buttonBackgroundPressedColor, String titleColor, String dateColor) {
		return "<!DOCTYPE html><html><head>"
				+ "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=yes, width=device-width\"/>"
				+ "<style type=\"text/css\">"
				+ "* { padding:0; margin:0; }"
				+ "body { background-color:" + getCssColor(context, backgroundColor) + ";"
				+ (backgroundImage != null ? " background-image:url('" + backgroundImage + "');" : "")
				+ " padding:10px; font-size:16px; color:" + getCssColor(context, textColor) + "; }"
				+ "p { margin-bottom:10px; }"
				+ "a, a:visited { color:" + getCssColor(context, linkColor) + "; text-decoration:underline; }"
				+ "a:hover, a:active { color:" + getCssColor(context, linkPressedColor) + "; }"
				+ "a.button { display:inline-block; padding:10px 20px; text-decoration:none; border-radius:4px;"
				+ " color:" + getCssColor(context, buttonTextColor) + "; background-color:" + getCssColor(context, buttonBackgroundColor) + "; }"
				+ "a.button:active { color:" + getCssColor(context, buttonTextPressedColor) + "; background-color:" + getCssColor(context, buttonBackgroundPressedColor) + "; }"
				+ "img { max-width:100%; height:auto; }"
				+ "h1 { font-size:18px; font-weight:bold; margin-bottom:10px; color:" + getCssColor(context, titleColor) + "; }"
				+ "p.date { font-size:15px; color:" + getCssColor(context, dateColor) + "; }"
				+ "</style></head><body>" + (body != null ? body : "") + "</body></html>";
	}
}
