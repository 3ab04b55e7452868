/*
 * Preload step that loads a style template and passes it to handleTemplate; subclasses supply both
 * the loader for a fetcher and the handler.
 */
package com.telrenia.module.ptcore.preload

import android.content.Context
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher

abstract class PTTemplatePreload<StyleTemplate>(
    private val templateFetcher: IJsonConfigFetcher?
): PTPreload() {
    abstract fun getTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<StyleTemplate>

    abstract suspend fun handleTemplate(template: StyleTemplate?)

    override suspend fun run() {
        // Without a fetcher no loader is built and handleTemplate receives null, so handlers must
        // accept null.
        if (templateFetcher == null) {
            handleTemplate(null)
        } else {
            // The loader is created anew on every run, using the core's context.
            val templateLoader = getTemplateLoader(PTCore.core.context, templateFetcher)
            handleTemplate(templateLoader.load())
        }
    }
}
