package com.allevan.android.goevent.gcframework.util;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Shows the title of a screen.
 */
public final class TitleHelper {

	private TitleHelper() {
	}

	/** Sets the title of the activity that shows the fragment. */
	public static void setTitle(Context context, String title, Fragment fragment) {
		Activity activity = fragment != null ? fragment.getActivity() : null;
		if (activity == null && context instanceof Activity) {
			activity = (Activity) context;
		}
		if (activity != null) {
			activity.setTitle(title);
		}
	}
}
