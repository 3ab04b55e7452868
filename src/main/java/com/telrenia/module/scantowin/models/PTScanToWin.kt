package com.telrenia.module.scantowin.models

import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTMedia
import kotlinx.parcelize.Parcelize

/** The scan-to-win screen style: the media shown while checking, on a win and on a loss. */
@Parcelize
data class PTScanToWin(
    val loading: PTMedia,
    val win: PTMedia,
    val lose: PTMedia
) : Parcelable
