/*
 * Loads the preview of one fixed overlay into the camera fragment's overlay view, regardless of
 * the fragment's current index.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.widget.ImageView
import com.telrenia.module.fancammodule.FanCamIds
import com.telrenia.module.fancammodule.support.ImageRequestBinder
import com.telrenia.module.fancammodule.types.PTOverlay

internal class PreviewOverlayCoroutine(
    private val fragment: CameraFragment,
    private val target: PTOverlay
) : suspend () -> Unit {
    override suspend fun invoke() {
        val binder = ImageRequestBinder(fragment.context)
        val location = target.preview
        // The fragment's view must exist at the moment this runs; requireView throws
        // IllegalStateException otherwise.
        val targetView = fragment.requireView().findViewById<ImageView>(FanCamIds.overlay_view)
        binder.loadImage(location, targetView)
    }
}
