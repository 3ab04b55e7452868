/*
 * Parcelable holder for a video Uri, so it can travel between Android components.
 */
package com.telrenia.module.ptcore.models

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PTVideo(val uri: Uri) : Parcelable
