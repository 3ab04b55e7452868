/*
 * A single-method callback that receives a video's URI when that video finishes and returns a
 * Boolean.
 */
package com.telrenia.module.ptcore.media

import android.net.Uri

fun interface MediaListener {
    fun onVideoFinished(videoUri: Uri): Boolean
}
