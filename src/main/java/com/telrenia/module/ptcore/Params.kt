@file:JvmName("Params")

package com.telrenia.module.ptcore

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** Adds the given pairs to the fragment's arguments (keeping the ones already set) and returns the fragment. */
fun <T : Fragment> T.withParams(vararg params: Pair<String, Any?>): T {
    val args = arguments ?: bundleOf()
    args.putAll(bundleOf(*params))
    arguments = args
    return this
}

/** Adds the given pairs to the intent's extras and returns the intent. */
fun Intent.withParams(vararg params: Pair<String, Any?>): Intent = putExtras(bundleOf(*params))
