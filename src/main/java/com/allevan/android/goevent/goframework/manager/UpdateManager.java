/*
 * Throttles requests to GOUpdateService: a job is enqueued only when no request is outstanding, a
 * network is available, and the request is forced, the first, or more than 30 minutes after the
 * last completed sync. markSynced and allowImmediateSync end an outstanding request; until one
 * runs, syncState stays 0 and every request, forced or not, is ignored. State lives only in
 * memory, so a new process starts unthrottled.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.gcframework.util.NetworkUtils;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.goframework.util.TimeConstants;

public class UpdateManager implements FlushableManager {
	private static UpdateManager instance;
	private static final long minSyncIntervalMillis = TimeConstants.MINUTE_IN_MILLIS * 30; 	
	private Context context;
	
	private long lastSyncTime = -1;
	// -1 when idle, 0 while a sync is requested
	private int syncState = -1;

	public static UpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateManager(context);
		}
		return instance;
	}

	private UpdateManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public void requestSync() {
		requestSync(false);
	}
	
	public void requestSync(boolean force) {
		if (syncState != 0 && NetworkUtils.isNetworkAvailable(context)) {
			// Example: a sync marked done at 10:00 lets an unforced request through only after
			// 10:30.
			if (force || lastSyncTime == -1 || lastSyncTime + minSyncIntervalMillis < System.currentTimeMillis()) {
				syncState = 0;
				JobIntentService.enqueueWork(context, GOUpdateService.class, GOUpdateService.JOB_ID,
						new Intent(Intent.ACTION_SYNC));
			}
		}
	}
	
	public int getUpdateErrorCode() {
		return GOUpdateService.getImageVersion(context);
	}
	
	public int getUpdateStatusCode() {
		return GOUpdateService.getDatabaseVersion(context);
	}
	
	public void markSynced() {
		if (syncState == 0) {
			syncState = -1;
			lastSyncTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Ends a requested sync and moves the last sync time back by the minimum
	 * interval, so that the next sync request is not throttled.
	 */
	public void allowImmediateSync() {
		if (syncState == 0) {
			syncState = -1;
			lastSyncTime = System.currentTimeMillis() - minSyncIntervalMillis;
		}
	}
	
	@Override
	public void flush(Context context) {
		
	}
}
