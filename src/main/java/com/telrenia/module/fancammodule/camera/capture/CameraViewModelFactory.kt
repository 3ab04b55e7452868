/*
 * A factory that builds a PTCameraViewModel from the stored directory and overlay provider.
 */
package com.telrenia.module.fancammodule.camera.capture

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import java.io.File

class CameraViewModelFactory internal constructor(
    private val dir: File,
    private val provider: PTOverlayProvider
) : ViewModelProvider.Factory {
    /**
     * modelClass is never consulted, so callers must request PTCameraViewModel or a supertype for
     * the cast to hold.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PTCameraViewModel(dir
            , provider) as T
    }
}
