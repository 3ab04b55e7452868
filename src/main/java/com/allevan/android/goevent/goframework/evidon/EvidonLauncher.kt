/*
 * Opens the consent screen by starting the intent DeepLinkRouter builds for EvidonFragment.
 */
package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import com.allevan.android.goevent.derivation.DeepLinkRouter

object EvidonLauncher {
    fun launch(context: Context) {
        context.startActivity(DeepLinkRouter.createFragmentIntent(context, EvidonFragment::class.java))
    }
}
