/*
 * Builds the event pass scanner screen for the deeplink route key "eventpass/scanner", which is
 * given to the base factory. getFragment ignores the event, config, module and params arguments.
 * It always returns a root scanner fragment that uses the core hub and the stored template
 * fetcher, which may be null.
 */
package com.telrenia.module.eventpass.scanner

import com.telrenia.module.eventpass.EventPassFragments
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory

class ScannerFragmentFactory(private val templateFetcher: IJsonConfigFetcher?) : PTConfigFragmentFactory("eventpass/scanner") {

    override fun getFragment(
        eventId: String,
        moduleConfigId: String,
        moduleId: String?,
        params: Map<String, String>,
    ): PTBaseFragment {
        // isRoot is true, so the scanner is always opened as a root screen.
        return EventPassFragments.scannerFragment(hub = PTCore.hub(), templateFetcher = templateFetcher, isRoot = true)
    }
}
