/*
 * Supplies form styles: PTBaseViewModel gets a FormStyleLoader built over the given fetcher, and
 * PTFormFragment reads the result through getStyleTemplate.
 */
package com.telrenia.module.formmodule.form

import android.content.Context
import com.telrenia.module.formmodule.form.support.FormStyleLoader
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel

class FormViewModel : PTBaseViewModel<PTFormStyle>() {
    override fun makeTemplateLoader(context: Context, templateFetcher : IJsonConfigFetcher): IPTTemplateLoader<PTFormStyle> {
        // Each call builds a new loader over the fetcher passed in.
        return FormStyleLoader(templateFetcher)
    }

}
