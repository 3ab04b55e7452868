package com.telrenia.module.eventpass.pass

import android.graphics.drawable.Drawable
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.ptcore.logging.warn
import com.telrenia.module.ptcore.media.PTMediaTarget
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the pass background at the size of the screen into [holder], then publishes it (or the failure) on the main thread. */
internal class BackgroundLoadTask(
    private val holder: AtomicReference<Drawable?>,
    private val repository: EventPassRepository,
    private val bgSpec: ImgSpec
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            holder.set(repository.ml.load(bgSpec.img, PTMediaTarget.MatchSize(bgSpec.height, bgSpec.width)).asDrawable().getAsync())
        } catch (e: Exception) {
            warn(e)
        }
        withContext(Dispatchers.Main, BackgroundResultSetter(holder, repository))
    }
}
