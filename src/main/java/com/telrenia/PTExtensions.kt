/*
 * Extension helpers here turn an optional config URL into a remote template fetcher, treat a
 * non-blank string as registered and parse URIs without throwing. Another helper builds a redirect
 * web view fragment from a module's URL path and an optional deeplink. fetchTags loads tags on the
 * IO dispatcher, normalizes them and serializes them to JSON. It then posts a store action with
 * that JSON to the main looper.
 */
package com.telrenia

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.store.SetCustomValue
import com.allevan.android.goevent.modules.store.StoreManager
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.api.templates.fetchers.PTRemoteTemplateFetcher
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptcore.logging.warn
import com.telrenia.module.ptwebview.PTWebViewFragment
import com.telrenia.module.ptwebview.newRedirectWebViewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A null or empty string yields no fetcher, but a whitespace-only string such as "  " still gets
 * one.
 */
fun String?.createTemplateFetcher(): IJsonConfigFetcher? {
    return if (this.isNullOrEmpty()) {
        null
    } else {
        PTRemoteTemplateFetcher(this)
    }
}

/**
 * Whitespace-only strings count as unregistered, not only empty ones.
 */
fun String.isRegistered(): Boolean = !this.isBlank()

fun String.parseUri(): Uri? {
    return try {
        // Parse failures are logged and turned into null instead of propagating.
        Uri.parse(this)
    } catch (e: Exception) {
        warn(this, e, "Failed to parse Uri: $this")
        null
    }
}

fun PTHub.createWebView(moduleType: ModuleType, deeplink: String? = null): PTWebViewFragment {
    return newRedirectWebViewFragment(
            moduleType.urlPath,
            deeplink
    )
}

fun fetchTags(forceRefresh: Boolean) {
    GlobalScope.launch(Dispatchers.IO) {
        val api = PTCore.core.getApiForEvent()
        val tags = api.getTags(forceRefresh)
        // An empty tag list leaves the store untouched.
        if (tags.isNotEmpty()) {
            // Empty tags are dropped and the rest upper-cased with the default locale, so
            // ["vip","","early"] becomes ["VIP","EARLY"].
            val newTags = tags.filter { it.isNotEmpty() }.map { it.toUpperCase() }
            val key = TextManager.getInstance(PTCore.core.context).getText(813808)
            val value = Gson().toJson(newTags)
            val resultAction = SetCustomValue(key, value)
            verbose("tags equal $value")
            // The action is built on the IO thread, but dispatch is posted so the store receives
            // it on the main thread.
            Handler(Looper.getMainLooper()).post {
                StoreManager.from(PTCore.core.context).store.dispatch(resultAction)
            }
        }
    }
}
