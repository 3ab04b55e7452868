/*
 * A background job that downloads friends' favorites and passes them to the favorites manager.
 * Work is queued through enqueueWork and runs in onHandleWork on a worker thread. Any path that
 * does not deliver a successful response body resets the manager's friends sync flag.
 */
package com.allevan.android.goevent.modules.base.favorites;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.goframework.GOAccountService;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;

import java.io.IOException;

import okhttp3.Response;

public class FriendsFavoritesService extends GOAccountService {

    public static void enqueueWork(Context context, Intent intent) {
        // JobIntentService requires the same job id on every enqueue for a given service class.
        JobIntentService.enqueueWork(context, FriendsFavoritesService.class, 100105, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        FavoritesManager favoritesManager = FavoritesManager.getInstance(this);
        if (!(favoritesManager.isShareFeatureEnabled() && favoritesManager.getUpid() != -1)) {
            favoritesManager.resetFriendsSyncFlag();
            return;
        }

        try {
            // execute blocks, which is acceptable here because onHandleWork runs off the main
            // thread.
            Response response = getHttpClient().newCall(FavoritesRequest.FRIENDS_FAVORITE.request(this)).execute();
            if (response.isSuccessful()) {
                favoritesManager.onUserChanged(response.body().string());
            } else {
                favoritesManager.resetFriendsSyncFlag();
            }
        } catch (IOException e) {
            e.printStackTrace();
            favoritesManager.resetFriendsSyncFlag();
        }
    }

}
