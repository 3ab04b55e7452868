package com.allevan.android.goevent.goframework.util

import android.widget.ImageView
import com.allevan.android.goevent.goframework.manager.GoImageManager

/**
 * Data-binding adapters of image views.
 */
object ImageViewBindings {

    /**
     * Shows the app image of this name (OTA images first, then the bundled drawables).
     */
    @JvmStatic
    fun bindImage(imageView: ImageView, imageName: String?) {
        imageName?.takeIf { it.isNotEmpty() }?.let { GoImageManager.obtain(imageView.context).showImage(it, imageView) }
    }
}
