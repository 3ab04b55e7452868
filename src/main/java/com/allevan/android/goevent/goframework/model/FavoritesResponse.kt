package com.allevan.android.goevent.goframework.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of the friends' favourites request: whether the user shares his favourites ("1" or "0", absent means yes)
 * and the favourites of each friend.
 */
class FavoritesResponse(
        @SerializedName("sync_flag")
        val syncFlag: String? = null,
        @SerializedName("items")
        val items: List<FriendFavorites> = emptyList()
)
