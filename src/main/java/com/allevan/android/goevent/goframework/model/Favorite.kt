/*
 * Identifies a favorited object by id and type, read from object_id and object_type in Gson JSON,
 * with value equality over both fields.
 */
package com.allevan.android.goevent.goframework.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Favorite(
        @SerializedName("object_id")
        val objectId: Int,
        @SerializedName("object_type")
        val objectType: Int
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Favorite) return false

        if (objectId != other.objectId) return false
        if (objectType != other.objectType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = objectId
        // Combines both fields as 31 * objectId + objectType, so id 5 and type 2 give 157.
        result = 31 * result + objectType
        return result
    }

    override fun toString(): String {
        return "Favorite(objectId=$objectId, objectType=$objectType)"
    }
}
