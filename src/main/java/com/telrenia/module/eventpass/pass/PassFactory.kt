/*
 * Built with the path eventpass/badge. For any event id, module ids or params, it returns a new
 * pass fragment that uses the current PT hub and the fetcher given at construction.
 */
package com.telrenia.module.eventpass.pass

import com.telrenia.module.eventpass.EventPassFragments
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory

/** Opens the event pass for the PT deeplink path eventpass/badge. */
class PassFactory(private val templateFetcher: IJsonConfigFetcher?) : PTConfigFragmentFactory("eventpass/badge") {
    override fun getFragment(
        eventId: String,
        moduleConfigId: String,
        moduleId: String?,
        params: Map<String, String>,
    ): PTBaseFragment {
        return EventPassFragments.passFragment(hub = PTCore.hub(), templateFetcher = templateFetcher)
    }
}
