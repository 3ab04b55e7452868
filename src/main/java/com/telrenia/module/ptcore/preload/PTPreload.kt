/*
 * Base class for preload steps: subclasses implement run() and reach the shared core, its media
 * loader, and an API chosen by an optional event id.
 */
package com.telrenia.module.ptcore.preload

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.media.PTMediaLoader

abstract class PTPreload {
    protected val core = PTCore.core

    protected fun api(): PTApi = api(null)

    protected fun ml(): PTMediaLoader = core.mediaLoader()

    /**
     * A null event id falls back to the core's parameterless getApiForEvent().
     */
    protected fun api(eventId: String?): PTApi = if (eventId != null) core.getApiForEvent(eventId) else core.getApiForEvent()

    abstract suspend fun run()
}
