/*
 * Models an image source as one of four cases: a local resource id, a URL string, an Android Uri
 * or a plain color int. Each case parcels its single value itself and has its own CREATOR. toUri
 * turns a case into a Uri for loading, building an android.resource Uri for resource ids through
 * getUriToResource, while a color has no Uri.
 */
package com.telrenia.module.ptcore.models

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

sealed class PTImage : Parcelable {
    /**
     * Holds an Android resource id, which toUri turns into an android.resource Uri.
     */
    data class Local(val res: Int) : PTImage() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(res)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Local> {
            override fun createFromParcel(parcel: Parcel): Local {
                return Local(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Local?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class FromUrl(val url: String) : PTImage() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FromUrl> {
            override fun createFromParcel(parcel: Parcel): FromUrl {
                // writeToParcel stores a non-null url, so the value read back is asserted
                // non-null.
                return FromUrl(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FromUrl?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class FromUri(val uri: Uri) : PTImage() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(uri, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FromUri> {
            override fun createFromParcel(parcel: Parcel): FromUri {
                // Uri is itself Parcelable, so it is written with writeParcelable and read back
                // with this class's loader.
                return FromUri(parcel.readParcelable(FromUri::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<FromUri?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Color(val color: Int) : PTImage() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(color)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Color> {
            override fun createFromParcel(parcel: Parcel): Color {
                return Color(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Color?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun toUri(context: Context): Uri? { // returns null for a plain color
        return when(this) {
            is PTImage.Local -> getUriToResource(context, res)
            is PTImage.FromUrl -> Uri.parse(url)
            is PTImage.FromUri -> uri
            is PTImage.Color -> null
        }
    }
}

@Throws(Resources.NotFoundException::class)
fun getUriToResource(context: Context, resId: Int): Uri {
    val res: Resources = context.resources
    return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
            "://" + res.getResourcePackageName(resId)
            + '/' + res.getResourceTypeName(resId)
            + '/' + res.getResourceEntryName(resId) )
}
