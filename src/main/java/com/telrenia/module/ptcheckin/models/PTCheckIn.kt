package com.telrenia.module.ptcheckin.models

import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.ptcore.models.PTTextStyle
import kotlinx.parcelize.Parcelize

/** The check-in screen: the acquired badge, the background, and the title and subtitle. */
@Parcelize
data class PTCheckIn(
    val aqImg: PTMedia?,
    val bg: PTMedia?,
    val title: PTTextStyle?,
    val subtitle: PTTextStyle?
) : Parcelable
