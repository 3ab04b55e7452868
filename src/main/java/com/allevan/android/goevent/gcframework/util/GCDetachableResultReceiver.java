/*
 * A ResultReceiver whose listener can be attached and detached; each result goes to whatever
 * listener is set when it arrives and is dropped when none is set.
 */
package com.allevan.android.goevent.gcframework.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class GCDetachableResultReceiver extends ResultReceiver
{
	private static final String TAG = GCDetachableResultReceiver.class.getSimpleName();

	private ResultListener listener;

	public interface ResultListener
	{
		public void onResult(int resultCode, Bundle resultData);
	}

	/**
	 * With a non-null handler, onReceiveResult runs on that handler's thread; with null, it runs
	 * on the sending thread.
	 */
	public GCDetachableResultReceiver(Handler handler)
	{
		super(handler);
	}

	public void clearListener()
	{
		listener = null;
	}

	public void setListener(ResultListener listener)
	{
		this.listener = listener;
	}


	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		if (listener != null) {
			listener.onResult(resultCode, resultData);
		} else {
			String s = "Dropping result on floor for code " +
					resultCode + ": " + resultData;
		}
	}
}
