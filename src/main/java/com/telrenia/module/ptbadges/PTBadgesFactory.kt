/*
 * Maps the "badges" config key, passed to the superclass, to a badge fragment built through the
 * hub, forwarding an optional template fetcher.
 */
package com.telrenia.module.ptbadges

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory

internal class PTBadgesFactory(private val templateFetcher: IJsonConfigFetcher? = null): PTConfigFragmentFactory("badges") {
    override fun getFragment(eventId: String, moduleConfigId: String, moduleId: String?, params: Map<String, String>): PTBaseFragment {
        // The module config id becomes the badge id; eventId, moduleId and params are ignored.
        return PTCore.hub().badgeFragment(moduleConfigId, templateFetcher)
    }
}
