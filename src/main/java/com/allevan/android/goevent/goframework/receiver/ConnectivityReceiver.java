/*
 * Acts only on broadcasts where the device reports a connection, and does nothing while offline.
 * It requests a data sync, then pushes favorites immediately when the sync feature flag is on and
 * there are unsynced local changes.
 */
package com.allevan.android.goevent.goframework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.gcframework.util.NetworkUtils;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (NetworkUtils.isConnected(context)) {
			UpdateManager.getInstance(context).requestSync();

			// The flag is checked first, so the favorites manager is only asked about pending
			// changes when sync is enabled.
			if (ConfigManager.getInstance(context).getBoolean("feature_fav_sync")
					&& FavoritesManager.getInstance(context)
							.hasUnsyncedChanges()) {
				FavoritesManager.getInstance(context).syncNow(true);
			}
		}
	}

}
