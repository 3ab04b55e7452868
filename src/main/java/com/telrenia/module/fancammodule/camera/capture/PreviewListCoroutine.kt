/*
 * A suspendable task that loads the preview image of the overlay at the fragment's current index
 * into the fragment's overlay view.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.widget.ImageView
import com.telrenia.module.fancammodule.FanCamIds
import com.telrenia.module.fancammodule.support.ImageRequestBinder
import com.telrenia.module.fancammodule.types.PTOverlay

internal class PreviewListCoroutine(
    private val overlays: List<PTOverlay>,
    private val fragment: CameraFragment
) : suspend () -> Unit {
    override suspend fun invoke() {
        val imageRequestBinder =
            ImageRequestBinder(fragment.context)
        // The index must fall inside overlays, or List.get throws IndexOutOfBoundsException; an
        // empty list always throws.
        val preview = overlays[fragment.getOverlayIndex()].preview
        // requireView throws IllegalStateException if the fragment has no view when this runs.
        val imageView = fragment.requireView().findViewById<ImageView>(FanCamIds.overlay_view)
        imageRequestBinder.loadImage(preview, imageView)
    }
}
