/*
 * Routes a deeplink to the first factory, in list order, whose canHandle accepts it, and keeps a
 * keyed table of deeplink mappings that callers edit directly.
 */
package com.telrenia.module.ptcore.deeplinking

import android.net.Uri
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.warn

/**
 * A mappings map passed in is used and changed in place, not copied.
 */
class PTDeeplinkHandler(private val factories: List<PTFragmentFactory>, private val mappings: MutableMap<String, PTDeeplinkMapping> = HashMap()) {

    fun getFragmentOrThrow(deeplink: Uri): PTBaseFragment {
        factories.forEach {
            if (it.canHandle(deeplink)) {
                return it.getFragment(deeplink)
            }
        }
        throw UnsupportedOperationException(
            "No handlers for deeplink: ${deeplink}!")
    }

    /**
     * Catches any exception, including ones thrown while a matching factory builds its fragment,
     * logs it and returns null.
     */
    fun getFragmentOrNull(deeplink: Uri): PTBaseFragment? {
        return try {
            getFragmentOrThrow(deeplink)
        } catch (e: Exception) {
            warn(e)
            null
        }
    }

    fun getMapping(key: String): PTDeeplinkMapping? {
        return this.mappings[key]
    }

    /**
     * The order follows the map's iteration order.
     */
    fun mappingsLinksList(): Collection<String> {
        return this.mappings.values.map { it.deeplink }
    }

    fun hasMapping(key: String): Boolean {
        return this.mappings.containsKey(key)
    }

    fun addMapping(key: String, deeplink: String) {
        this.addMapping(key, PTDeeplinkMapping(deeplink))
    }

    /**
     * An existing key is overwritten.
     */
    fun addMapping(key: String, deeplink: PTDeeplinkMapping) {
        this.mappings[key] = deeplink
    }

    fun removeMapping(key: String) {
        this.mappings.remove(key)
    }

    fun clearMappings() {
        this.mappings.clear()
    }
}
