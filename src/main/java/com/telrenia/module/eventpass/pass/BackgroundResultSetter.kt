/*
 * Publishes the result of a background image load into the repository's background LiveData,
 * reading the drawable from an AtomicReference that is filled before this runs.
 */
package com.telrenia.module.eventpass.pass

import android.graphics.drawable.Drawable
import com.telrenia.module.eventpass.models.DataWrapper
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class BackgroundResultSetter(
    private val holder: AtomicReference<Drawable?>,
    private val repository: EventPassRepository
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        holder.apply {
            // A null reference means no drawable was stored, so an error is published instead of
            // leaving the value unset.
            if (get() != null) {
                repository.backgroundData.value = DataWrapper(get()!!)
            } else {
                repository.backgroundData.value =
                    DataWrapper(RuntimeException("Failed to load BG"))
            }
        }
    }
}
