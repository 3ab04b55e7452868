/*
 * Builds web view fragments from the hub and passes their settings as named params; the plain
 * variant first fills {key} placeholders in the URL from the given pairs.
 */
@file:JvmName("WebFragmentFactory")

package com.telrenia.module.ptwebview

import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.withParams

// Replaces each "{key}" in the string with its value; pairs with a null value are skipped.
private fun fillPlaceholders(s: String, vararg rs: Pair<String, String?>): String {
    var result = s
    rs.forEach {
        // Pairs are applied in order, e.g. "a/{id}" with ("id" to "7") gives "a/7"; placeholders
        // without a matching pair stay unchanged.
        if (it.second != null) result = result.replace("{${it.first}}", it.second!!)
    }
    return result
}

fun PTHub.newWebViewFragment(
    url: String,
    params: Array<Pair<String, String>>,
    subprojectName: String?
): PTWebViewFragment = PTWebViewFragment()
    .withParams(
        "URL" to fillPlaceholders(url, *params),
        "SUBPROJECT_NAME" to subprojectName
    )

/**
 * Values are passed through as given, with no placeholder filling.
 */
fun PTHub.newRedirectWebViewFragment(
    url: String? = null,
    redirectionURL: String? = null,
    externalBrowserLinks: String? = null,
    subprojectName: String? = null
): PTWebViewFragment = PTWebViewRedirectionFragment()
    .withParams(
        "URL" to url,
        "redirectionURL" to redirectionURL,
        "EXTERNAL_BROWSER_LINKS" to externalBrowserLinks,
        "SUBPROJECT_NAME" to subprojectName
    )
