/*
 * Models one selectable option with an optional price and flattens it to and from a Parcel by
 * hand; writeToParcel and CREATOR must handle the same fields in the same order.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

class Choice(val id:String,
             val externalId: String?,
             val title:String,
             var price:Money?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(externalId)
        dest.writeString(title)
        // A 1 or 0 flag comes before the price, so the reader knows whether Money fields follow;
        // Money writes its fields inline with no class header.
        if(price!=null) {
            dest.writeInt(1)
            price?.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Choice) return false

        if (id != other.id) return false
        if (externalId != other.externalId) return false
        if (title != other.title) return false
        if (price != other.price) return false

        return true
    }

    /**
     * Combines the same four fields that equals compares, so equal choices hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + (price?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Choice(id=$id, externalId=$externalId, title=$title, price=$price)"
    }

    companion object CREATOR : Parcelable.Creator<Choice> {
        override fun createFromParcel(parcel: Parcel): Choice {
            // Arguments are evaluated left to right, which matches the write order: id,
            // externalId, title, price flag, then price.
            return Choice(parcel.readString()!!, parcel.readString(),parcel.readString()!!, if(parcel.readInt()==0) null else Money.CREATOR.createFromParcel(parcel)!!)
        }

        override fun newArray(size: Int): Array<Choice?> {
            return arrayOfNulls(size)
        }
    }
}
