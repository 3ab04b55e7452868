/*
 * Gson model of one friend's favourites, with equality by id and name only. Two instances with
 * different items therefore compare equal and collapse into one in sets or maps.
 */
package com.allevan.android.goevent.goframework.model

import com.google.gson.annotations.SerializedName

/**
 * The favourites of one friend, as returned by the friends' favourites request.
 */
class FriendFavorites(
        @SerializedName("id")
        val id: String? = null,
        name: String? = null,
        imageUrl: String? = null,
        @SerializedName("items")
        val items: List<Favorite>? = null
) : Favorite2(name, imageUrl) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FriendFavorites) return false
        return id == other.id && name == other.name
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals; when both are null, the hash is 0.
        return 31 * (id?.hashCode() ?: 0) + (name?.hashCode() ?: 0)
    }
}
