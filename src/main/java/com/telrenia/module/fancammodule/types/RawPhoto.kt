package com.telrenia.module.fancammodule.types

import androidx.annotation.Keep
import com.telrenia.module.ptcore.models.PTImage
import java.util.Date

/** A photo shared on the event's photo feed, as the PT API sends it. */
@Keep
data class RawPhoto(
    val URL: String? = null,
    val createdAt: Long? = null,
    val locationName: String? = null
) {
    fun toPTPhoto(): PTPhoto? = URL?.let {
        PTPhoto(PTImage.FromUrl(it), createdAt?.let { time -> Date(time) }, locationName, null)
    }
}
