/*
 * Matches deeplinks against a fixed path and turns their query into the arguments of a subclass's
 * fragment builder. canHandle compares path segments, then checkParameters checks for an event id
 * and the required params. getFragment, meant to follow a true canHandle, gathers the event id,
 * module id, config id and remaining params.
 */
package com.telrenia.module.ptcore.deeplinking

import android.net.Uri
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.warn
import java.net.URLEncoder

private const val PLATFORM_EVENT_ID = "platformEventId"

private const val PLATFORM_MODULE_ID = "platformModuleId"

/**
 * Handles deeplinks whose path, after its first segment, equals `path`
 * and whose query holds an event id and all required params.
 */
abstract class PTConfigFragmentFactory(path: String, vararg requiredParams: String):
    PTFragmentFactory(path) {

    private val requiredParams = requiredParams

    /**
     * Throws IllegalArgumentException when the param is absent; on duplicates it logs a warning
     * and keeps the first value.
     */
    private fun getSingleParam(deeplink: Uri, paramName: String): String {
        val values = deeplink.getQueryParameters(paramName)

        if (values.size == 0) {
            throw IllegalArgumentException(
                "Param ${paramName} not found in deeplink: ${deeplink}!")
        }
        if (values.size > 1) {
            warn("Param ${paramName} is duplicated in a deeplink: ${deeplink}")
        }
        return values[0]
    }

    override fun canHandle(deeplink: Uri): Boolean {
        debug("Looking for fragment for " +
                "deeplink ${deeplink}")
        val it1 = deeplink.pathSegments.iterator()
        if (!it1.hasNext()) {
            return false
        }
        // Example: the pattern "agenda/detail" matches a link whose path is /x/agenda/detail,
        // whatever its first segment is. Each pattern segment is URL-encoded before the
        // comparison.
        it1.next() // skipping the first path segment
        val it2 = pathSegments.iterator()
        while (it1.hasNext() && it2.hasNext()) {
            if (it1.next() != URLEncoder.encode(it2.next(), "UTF-8")) {
                return false
            }
        }
        // iterator on the lesser list hasn't met the end of a list
        // comparison is not finalized
        if (it1.hasNext() || it2.hasNext()) {
            return false
        }
        return this.checkParameters(deeplink)

    }

    /**
     * Open for override. The event id may come from the core or from the query, and each required
     * param must appear at least once.
     */
    protected open fun checkParameters(deeplink: Uri): Boolean {
        if (PTCore.getCore().eventId == null &&
            deeplink.getQueryParameter(PLATFORM_EVENT_ID) == null) {
            warn("EventID is not defined globally, nor in deeplink")
            return false
        }
        requiredParams.forEach {
            if (deeplink.getQueryParameter(it) == null) {
                return false
            }
        }
        return true
    }

    override fun getFragment(deeplink: Uri): PTBaseFragment {
        val params = deeplink.queryParameterNames
        val moduleId = deeplink.getQueryParameter(PLATFORM_MODULE_ID)
        val eventId = if (params.contains(PLATFORM_EVENT_ID)) {
            getSingleParam(deeplink, PLATFORM_EVENT_ID)
        } else {
            // Non-null here when checkParameters passed, since it demands this global id if the
            // query lacks one.
            PTCore.getCore().eventId!!
        }
        val configId = deeplink.lastPathSegment!!

        val paramMap = mutableMapOf<String, String>()
        // Every other query name, required or not, goes into the map. For example,
        // ?platformEventId=e1&day=2&day=3 gives eventId e1 and {day=2}, with a duplicate warning.
        for (param in params) {
            if (param == PLATFORM_MODULE_ID ||param ==  PLATFORM_EVENT_ID) {
                continue
            } else {
                paramMap[param] = getSingleParam(deeplink, param)
            }
        }

        return getFragment(eventId, configId, moduleId, paramMap)
    }

    abstract fun getFragment(eventId: String, moduleConfigId: String, moduleId: String?, params: Map<String, String>): PTBaseFragment
}
