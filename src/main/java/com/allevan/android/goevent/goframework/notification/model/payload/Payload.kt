/*
 * Holds a decoded notification message: JSON key msg fills message and key l fills the list of
 * NotificationInfo entries.
 */
package com.allevan.android.goevent.goframework.notification.model.payload

import com.google.gson.annotations.SerializedName

class Payload(
		@SerializedName("msg")
		private val message: String?,

		@SerializedName("l")
		val notifications: List<NotificationInfo>?
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Payload) return false

		if (message != other.message) return false
		// List equality compares the entries in order using NotificationInfo.equals, so two
		// payloads match only when their entries match one by one.
		if (notifications != other.notifications) return false

		return true
	}

	override fun hashCode(): Int {
		var result = message?.hashCode() ?: 0
		result = 31 * result + (notifications?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "Payload(message=$message, notifications=$notifications)"
	}
}
