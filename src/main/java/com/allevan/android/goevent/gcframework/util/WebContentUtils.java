package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

/**
 * Turns editorial HTML content into a page for a web view on the general background, see {@link WebContentHelper}.
 */
public final class WebContentUtils {

	public interface WebContentListener {
		void onWebContentPrepared(String webContent);
	}

	private WebContentUtils() {
	}

	public static void prepareWebContent(Context context, String content, final WebContentListener listener) {
		WebContentHelper.prepareWebContent(context, content, "application_general_background", new WebContentHelper.Listener() {
			@Override
			public void onWebContentPrepared(String webContent) {
				listener.onWebContentPrepared(webContent);
			}
		}, WebContentHelper.BODY_PADDING, null);
	}
}
