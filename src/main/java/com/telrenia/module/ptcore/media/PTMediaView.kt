/*
 * Stacks a video view and an image view over the same full area and shows one at a time. showImage
 * stops any playback and swaps in a drawable. showVideo hides the image and plays the uri in a
 * loop.
 */
package com.telrenia.module.ptcore.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView

/**
 * Shows a [com.telrenia.module.ptcore.models.PTMedia]: a looping video when the media has one, else its image.
 */
class PTMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val videoView: VideoView = VideoView(context)
    val imgView: ImageView = ImageView(context)

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the video view, so the image draws on top of it. The video view starts
        // hidden, which leaves the image showing until showVideo is called.
        addView(imgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        videoView.visibility = View.GONE
    }

    fun showImage(drawable: Drawable?) {
        videoView.stopPlayback()
        videoView.visibility = View.GONE
        imgView.visibility = View.VISIBLE
        imgView.setImageDrawable(drawable)
    }

    fun showVideo(uri: Uri) {
        imgView.visibility = View.GONE
        videoView.visibility = View.VISIBLE
        videoView.setOnPreparedListener { it.isLooping = true }
        videoView.setVideoURI(uri)
        videoView.start()
    }
}
