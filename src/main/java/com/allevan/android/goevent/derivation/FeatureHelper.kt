package com.allevan.android.goevent.derivation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Intents of the app's features.
 */
object FeatureHelper {

    /** An intent that presents the fragment alone, as a modal screen */
    @JvmStatic
    fun createModalFragmentActivity(context: Context?, type: Class<out Fragment>, args: Bundle?): Intent =
        DeepLinkRouter.createFragmentIntentWithArgs(context, type, args)
}
