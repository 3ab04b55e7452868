/*
 * Adds a PTHub extension that creates a PTFormFragment, passes the optional template fetcher in
 * its arguments bundle, and passes the form and cache namespace through withParams.
 */
package com.telrenia.module.formmodule

import android.os.Bundle
import com.telrenia.module.formmodule.form.PTFormFragment
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.withParams

fun PTHub.openForm(form: PTForm? = null, fetcher: IJsonConfigFetcher? = null, cacheNamespace: String? = null): PTFormFragment {
    // The fragment is created through its primary constructor by reflection
    val fragment: PTBaseFragment = PTFormFragment()
    // A bundle is attached only when a fetcher is given.
    if (fetcher != null) {
        val bundle = Bundle()
        bundle.putParcelable("TEMPLATE_FETCHER", fetcher)
        fragment.arguments = bundle
    }
    // The cast throws if withParams returns anything other than a PTFormFragment.
    return fragment.withParams("FORM" to form, "CACHE_NAMESPC" to cacheNamespace) as PTFormFragment
}
