package com.allevan.android.goevent.goframework.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import java.net.URISyntaxException

/**
 * Intents to other apps and the store.
 */
class AppUtils private constructor() {

    companion object {

        /**
         * The companion object itself, exposed as a field for Java callers.
         */
        @JvmField
        val instance = this

        /**
         * @return true when the app with this package name is installed
         */
        @JvmStatic
        fun isAppInstalled(context: Context, packageName: String): Boolean = try {
            // Throws NameNotFoundException when the package is absent. Flag 0 asks for no extra
            // package details.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        /**
         * @return an intent that views [url], or null when no app on the device can open it
         */
        @JvmStatic
        fun buildViewIntent(context: Context, url: String): Intent? =
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).takeIf { it.resolveActivity(context.packageManager) != null }

        /**
         * @return the page of this app in the store app
         */
        @JvmStatic
        fun getStoreUrl(context: Context): String = "market://details?id=" + context.packageName

        /**
         * Reads an `intent://` link: the intent it names when an app can open it, otherwise its
         * `browser_fallback_url`, otherwise the store page of the package it names.
         */
        @JvmStatic
        fun parseIntentUrl(context: Context, url: String): Intent? {
            val intent = try {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                return null
            }
            // With the browsable category and no explicit component or selector, only activities
            // that accept browsable links can be chosen.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            if (intent.resolveActivity(context.packageManager) != null) {
                return intent
            }
            // The fallback URL is used only when no installed app resolves the intent.
            intent.getStringExtra("browser_fallback_url")?.let { return Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            // Null when the link names neither a fallback URL nor a package.
            return intent.`package`?.let { Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$it")) }
        }
    }
}
