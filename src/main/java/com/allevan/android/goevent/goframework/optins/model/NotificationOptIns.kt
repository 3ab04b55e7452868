/*
 * One notification opt-in with id, label and checked flag. It is built from a database row or
 * passed between components as a Parcelable.
 */
package com.allevan.android.goevent.goframework.optins.model

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.gcframework.sqlite.CursorReader

data class NotificationOptIns(val id: Int, val label: String, val isChecked: Boolean) : Parcelable {

	/**
	 * Parcelable part
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		// Written in the order id, label, checked; createFromParcel reads in the same order, so
		// both must change together. Checked travels as 1 or 0.
		dest.writeInt(id)
		dest.writeString(label)
		dest.writeInt((if (isChecked) 1 else 0))
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<NotificationOptIns> = object : Parcelable.Creator<NotificationOptIns> {
			override fun createFromParcel(parcel: Parcel): NotificationOptIns {
				return NotificationOptIns(parcel.readInt(), parcel.readString()!!, parcel.readInt() != 0)
			}

			override fun newArray(size: Int): Array<NotificationOptIns?> {
				return arrayOfNulls(size)
			}
		}
	}

	/**
	 * Reads the Id and Label aliases used by the opt-ins query, and every row starts unchecked.
	 */
	constructor(cursor: Cursor): this(
			CursorReader.getInt(cursor, "Id"),
			CursorReader.getString(cursor, "Label"),
			false)
}
