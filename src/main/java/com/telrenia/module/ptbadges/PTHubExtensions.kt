/*
 * Adds a hub factory for badge fragments that attaches the badge id as a parameter and, when
 * given, a template fetcher in the arguments.
 */
package com.telrenia.module.ptbadges

import android.os.Bundle
import com.telrenia.module.ptbadges.ui.ptbadge.PTBadgeFragment
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withParams

fun PTHub.badgeFragment(
    badgeId: String,
    templateFetcher: IJsonConfigFetcher? = null
): PTBadgeFragment = PTBadgeFragment().apply {
    // With no fetcher the fragment's arguments are left unset here.
    if (templateFetcher != null) {
        arguments = Bundle().apply {
            // Needs the fetcher to be Parcelable so the bundle can hold it.
            putParcelable("TEMPLATE_FETCHER", templateFetcher)
        }
    }
}.withParams(
    "data.badgeId" to badgeId
)
