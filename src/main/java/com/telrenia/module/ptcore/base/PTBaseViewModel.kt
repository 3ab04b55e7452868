/*
 * Base for view models that reach shared services through the PTCore singleton and load a style
 * template of type StyleTemplate. Assigning templateFetcher builds the template loader through the
 * subclass's makeTemplateLoader. Until a fetcher is set, or after it is set back to null,
 * getStyleTemplate returns null.
 */
package com.telrenia.module.ptcore.base

import android.content.Context
import androidx.lifecycle.ViewModel
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.media.PTMediaLoader

abstract class PTBaseViewModel<StyleTemplate: Any> : ViewModel() {

    protected fun context(): Context { return core.context }
    protected val core = PTCore.getCore()
    /**
     * Read from core again on every access rather than stored.
     */
    protected val api: PTApi
        get() = core.getApiForEvent()
    internal var templateLoader: IPTTemplateLoader<StyleTemplate>? = null
    protected abstract fun makeTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<StyleTemplate>

    suspend fun getStyleTemplate() = templateLoader?.load()

    var templateFetcher: IJsonConfigFetcher?
        = null
        internal set(value) {
            this.templateLoader = value?.let { this.makeTemplateLoader(context(), it) }
            field = value
        }

    protected fun ml(): PTMediaLoader = core.mediaLoader()
}
