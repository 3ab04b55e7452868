/*
 * Holds display text as a literal string, an Android string resource id, or a shared empty marker,
 * and turns any of them into a String when asked. Each variant can be put in a Parcel, and both
 * getText overloads return "N/A" for the empty marker.
 */
package com.telrenia.module.ptcore.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.telrenia.module.ptcore.PTCore
import kotlinx.parcelize.Parcelize

sealed class PTText : Parcelable {
    data class Str(val str: String) : PTText() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(str)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Str> {
            /**
             * Reads back the one string that writeToParcel wrote; the non-null assertion throws if
             * the parcel held null.
             */
            override fun createFromParcel(parcel: Parcel): Str = Str(parcel.readString()!!)

            override fun newArray(size: Int): Array<Str?> = arrayOfNulls(size)
        }
    }

    data class Res(@StringRes val res: Int) : PTText() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(res)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Res> {
            override fun createFromParcel(parcel: Parcel): Res = Res(parcel.readInt())

            override fun newArray(size: Int): Array<Res?> = arrayOfNulls(size)
        }
    }

    @Parcelize
    object EMPTY : PTText()

    fun getText(context: Context): String = when (this) {
        is Res -> context.getString(this.res)
        is Str -> this.str
        EMPTY -> "N/A"
    }

    /**
     * Works like the overload above, but resource ids are looked up through the context that
     * PTCore holds, so that core must be set up before this is called.
     */
    fun getText(): String = when (this) {
        is Res -> PTCore.getCore().context.getString(this.res)
        is Str -> this.str
        EMPTY -> "N/A"
    }
}

fun String.toPTText(): PTText = PTText.Str(this)
