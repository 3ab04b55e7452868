package com.telrenia.module.eventpass.pass

import android.graphics.Bitmap
import com.telrenia.module.eventpass.models.DataWrapper
import com.telrenia.module.eventpass.models.PositionedBitmap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

/** Publishes the loaded frame and the code drawn in its code area (run on the main thread). */
internal class FramePublisher(
    private val repository: EventPassRepository,
    private val frame: AtomicReference<Bitmap?>,
    private val positionedBitmap: PositionedBitmap
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.qrBitmapData.value = DataWrapper(frame.get()!!)
        repository.positionedBitmapData.value = DataWrapper(positionedBitmap)
    }
}

/** Publishes the frame, and for the code the error that the frame has no code area. */
internal class FrameRectMissingNotifier(
    private val repository: EventPassRepository,
    private val frame: AtomicReference<Bitmap?>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.qrBitmapData.value = DataWrapper(frame.get()!!)
        repository.positionedBitmapData.value = DataWrapper(RuntimeException("No code area found in the pass frame"))
    }
}

/** Publishes that the frame could not be loaded. */
internal class FrameFailurePublisher(
    private val repository: EventPassRepository
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.qrBitmapData.value = DataWrapper(RuntimeException("Failed to load the pass frame"))
    }
}
