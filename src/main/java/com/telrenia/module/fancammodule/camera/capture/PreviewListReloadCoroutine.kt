/*
 * Repeats the PreviewListCoroutine lookup with a fresh ImageRequestBinder each time it runs.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.widget.ImageView
import com.telrenia.module.fancammodule.FanCamIds
import com.telrenia.module.fancammodule.support.ImageRequestBinder
import com.telrenia.module.fancammodule.types.PTOverlay

internal class PreviewListReloadCoroutine(
    private val overlays: List<PTOverlay>,
    private val fragment: CameraFragment
) : suspend () -> Unit {
    override suspend fun invoke() {
        val rawBinder =
            ImageRequestBinder(fragment.context)
        // The index is read when invoke runs, not at construction, so the current selection
        // decides which preview loads.
        val target = overlays[fragment.getOverlayIndex()].preview
        // Fails with IllegalStateException if the fragment's view has been destroyed before the
        // reload runs.
        val container = fragment.requireView().findViewById<ImageView>(FanCamIds.overlay_view)
        rawBinder.loadImage(target, container)
    }
}
