package com.telrenia.module.fancammodule.types

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Which photos a gallery page shows: all of them, the ones shared on site, or the ones taken on this device. */
@Parcelize
enum class GalleryMode : Parcelable {
    ALL,
    ONSITE,
    MINE
}
