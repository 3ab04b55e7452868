package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import java.util.Locale;

/**
 * Turns editorial HTML content into a page for a web view, in the theme colours.
 */
public final class WebContentHelper {

	/** The padding in pixels around the content of a page that is scaled to fit. */
	public static final int BODY_PADDING = 10;

	public interface Listener {
		void onWebContentPrepared(String webContent);
	}

	private WebContentHelper() {
	}

	/**
	 * Wraps the content (unless it already is a whole page) with the background colour (a theme colour name),
	 * the text and link colours and the padding; images that fail to load show the drawable
	 * {@code defaultFailedImage} when it is given. The page is handed to the listener.
	 */
	public static void prepareWebContent(Context context, String content, String backgroundColor, Listener listener,
			int padding, String defaultFailedImage) {
		if (listener == null || content == null) {
			return;
		}
		if (content.toLowerCase(Locale.US).contains("<html")) {
			listener.onWebContentPrepared(content);
			return;
		}
		String failedImageScript = defaultFailedImage == null ? "" :
				"<script>document.addEventListener('error', function(e) { if (e.target.tagName == 'IMG') {"
						+ " e.target.onerror = null; e.target.src = 'file:///android_res/drawable/" + defaultFailedImage + "'; } }, true);</script>";
		listener.onWebContentPrepared("<!DOCTYPE html><html><head>"
				+ "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=yes, width=device-width\"/>"
				+ "<style type=\"text/css\">"
				+ "body { margin:0; padding:" + padding + "px; background-color:" + HtmlThemeUtils.getCssColor(context, backgroundColor)
				+ "; color:" + HtmlThemeUtils.getCssColor(context, "text") + "; }"
				+ "a, a:visited { color:" + HtmlThemeUtils.getCssColor(context, "text_link") + "; }"
				+ "a:hover, a:active { color:" + HtmlThemeUtils.getCssColor(context, "text_pressed") + "; }"
				+ "img { max-width:100%; height:auto; }"
				+ "</style>" + failedImageScript + "</head><body>" + content + "</body></html>");
	}
}
