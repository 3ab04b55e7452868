/*
 * Holds one notification entry decoded by Gson, with the JSON key notification_id mapped to
 * notificationId and timestamp kept as is. Equality, hashing and the text form are written by hand
 * over both nullable fields.
 */
package com.allevan.android.goevent.goframework.notification.model.payload

import com.google.gson.annotations.SerializedName

class NotificationInfo (
	@SerializedName("notification_id")
	val notificationId: Int?,
	val timestamp: Int?
	) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is NotificationInfo) return false

		if (notificationId != other.notificationId) return false
		if (timestamp != other.timestamp) return false

		return true
	}

	override fun hashCode(): Int {
		// A null field hashes as 0, and 31 mixes the two fields. For example, id 2 and timestamp 5
		// give 31*2+5 = 67.
		var result = notificationId?.hashCode() ?: 0
		result = 31 * result + (timestamp?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "Notifications(notification_id=$notificationId, timestamp=$timestamp)"
	}
}
