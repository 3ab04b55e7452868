package com.allevan.android.goevent.gcframework.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user about an error or an event. The style names how it is shown:
 * "ERROR_DEFAULT" for errors, "DEFAULT_BACKGROUND" for information.
 */
public final class ErrorReporter {

	public static final String ERROR_DEFAULT = "ERROR_DEFAULT";
	public static final String DEFAULT_BACKGROUND = "DEFAULT_BACKGROUND";

	private static final String TAG = "ErrorReporter";

	private ErrorReporter() {
	}

	/** Shows the message briefly over the current screen (from any thread). */
	public static void showMessage(final Context context, final String message, String style) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		if (ERROR_DEFAULT.equals(style)) {
			Log.w(TAG, message);
		}
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Runnable toast = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			toast.run();
		} else {
			new Handler(Looper.getMainLooper()).post(toast);
		}
	}

	public static void show(Context context, String message, String style) {
		showMessage(context, message, style);
	}

	public static void showError(Context context, String message, String style) {
		showMessage(context, message, style);
	}

	public static void report(Context context, String message, String style) {
		showMessage(context, message, style);
	}

	/** Shows the message in a dialog the user closes, or briefly when there is no activity to hold it. */
	public static void showErrorDialog(Context context, String message, String style) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			showMessage(context, message, style);
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void logError(Context context, String message, String style) {
		Log.e(TAG, String.valueOf(message));
		showMessage(context, message, style);
	}

	public static void logInfo(Context context, String message, String style) {
		Log.i(TAG, String.valueOf(message));
		showMessage(context, message, style);
	}
}
