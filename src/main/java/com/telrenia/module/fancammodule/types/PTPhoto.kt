/*
 * Holds a photo's image, capture date, location name and local file, and passes them between
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the four
 * fields in the same order. detailsSpannable turns the date and location into one display line
 * with the location part in bold.
 */
package com.telrenia.module.fancammodule.types

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.core.text.toSpannable
import com.telrenia.module.ptcore.models.PTImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class PTPhoto(
    val image: PTImage?,
    val date: Date?,
    val locationName: String?,
    val localFile: File?) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order here is the read order in createFromParcel, so reordering one without the
     * other misreads every field after the change.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(image, flags)
        out.writeSerializable(date)
        out.writeString(locationName)
        out.writeSerializable(localFile)
    }

    /**
     * A non-null reference is not enough; the file must also still exist on disk.
     */
    fun hasFile() = localFile != null && localFile.exists()
    fun deleteFile() = localFile?.delete() ?: false

    companion object CREATOR : Parcelable.Creator<PTPhoto> {
        override fun createFromParcel(p: Parcel) =
                PTPhoto(
                        p.readParcelable(PTPhoto::class.java.classLoader),
                        p.readSerializable() as Date?,
                        p.readString(),
                        p.readSerializable() as File?)

        override fun newArray(size: Int) = arrayOfNulls<PTPhoto>(size)
    }

    /**
     * Declared in the class body rather than the constructor, so it takes no part in equals,
     * hashCode, copy or the parcel.
     */
    @SuppressLint("SimpleDateFormat")
    private val formatter = SimpleDateFormat("hh:mma, MMM d, yyyy", Locale.getDefault())


    internal val detailsSpannable: Spannable
        get() {
            val timeStr = date?.let { formatter.format(it) } ?: ""
            return locationName?.let {
                SpannableString("$timeStr @ $it").apply {
                    // Bold starts two characters after the time text, at the space after "@", and
                    // runs to the end: a 20-character time gives bold from index 22; with no date
                    // the time is empty and bold starts at index 2.
                    val startBold = timeStr.length + 2
                    val endBold = length
                    setSpan(StyleSpan(Typeface.BOLD), startBold, endBold, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            } ?: timeStr.toSpannable()
        }
}
