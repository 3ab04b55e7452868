package com.telrenia.module.ptcore.deeplinking

import android.net.Uri
import com.telrenia.module.ptcore.base.PTBaseFragment

/**
 * Creates fragments for the deeplinks it can handle.
 */
abstract class PTFragmentFactory(protected val pathSegments: List<String>) {

    /**
     * Splits on '/', so "a/b" gives [a, b] and a leading slash adds an empty first segment.
     */
    constructor(path: String): this(path.split('/'))

    /**
     * Check whether this factory can handle this link.
     */
    abstract fun canHandle(deeplink: Uri): Boolean

    /**
     * Generates actual fragment.
     */
    abstract fun getFragment(deeplink: Uri): PTBaseFragment
}
