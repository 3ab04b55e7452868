package com.telrenia

import android.os.Bundle
import com.allevan.android.goevent.derivation.DeepLinkRouter

/** Maps a PT feature link (`ptthuzi*`, `deviceidwebview`) with its resolved params to the route that shows it. */
object DerivationResolver {

    fun resolve(feature: String, params: ArrayList<String>): DeepLinkRouter.LinkDestination {
        val arguments = Bundle().apply {
            putString(PTHostFragment.EXTRA_FEATURE, feature)
            putStringArrayList(PTHostFragment.EXTRA_PARAMS, params)
        }
        return DeepLinkRouter.LinkDestination(PTHostFragment::class.java, arguments)
    }
}
