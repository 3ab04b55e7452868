package com.allevan.android.goevent.goframework.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.derivation.FeatureHelper
import com.allevan.android.goevent.gcframework.util.ErrorReporter
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.web.WebContentFragment
import java.net.URLDecoder

class LinkHandler {
    private val externalPrefix = "external://"

    /**
     * Each constant carries the ConfigManager boolean key that switches that in-app behaviour on.
     */
    enum class LinkAction(val key: String) {
        OpenInsideApp("webview_links_samepage_android"),
        OpenTicketInsideApp("ticketing_samepage_android"),
    }

    fun isExternalUrl(url: String): Boolean {
        return url.startsWith(externalPrefix)
    }

    /**
     * Builds an intent but does not start it. Unlike the open methods, it checks no prefix and
     * consults only the OpenTicketInsideApp flag.
     */
    fun createIntent(context: Context, url: String): Intent {
        return when {
            isEnabledFor(context, LinkAction.OpenTicketInsideApp) -> FeatureHelper.createModalFragmentActivity(
                context, WebContentFragment::class.java, prepareArgs(url)
            )
            else -> createViewIntent(url)
        }
    }

    /**
     * This method handles only external and plain links. The in-app screen is built from the
     * fragment's activity, and an ActivityNotFoundException from startActivity reaches the caller.
     */
    fun openUrl(context: Context, from: Fragment, url: String) {
        val intent: Intent = when {
            url.startsWith(externalPrefix) -> createViewIntent(decodeExternalUrl(url))
            shouldOpenInsideApp(context) -> FeatureHelper.createModalFragmentActivity(
                from.activity, WebContentFragment::class.java, prepareArgs(url)
            )
            else -> createViewIntent(url)
        }
        from.startActivity(intent)
    }

    /**
     * Handle an external action
     * @param context a context
     * @param from the calling fragment
     * @param url the url to be handled from the action
     */
    fun openUrlInFragment(context: Context, from: BaseFragment, url: String) {
        // The internal and in-app branches start their own screen and return early. Only the
        // external branch and the fallback branch reach startActivity below.
        val intent: Intent? = when {
            url.startsWith(externalPrefix) -> createViewIntent(decodeExternalUrl(url))
            url.startsWith("internal://") && InternalLinkUtils.isInternalLinkSupported(
                context,
                url
            ) -> {
                context.startActivity(InternalLinkUtils.resolveInternalLink(context, url))
                return
            }
            shouldOpenInsideApp(context) -> {
                // Pushes WebContentFragment through BaseFragment navigation instead of opening a
                // modal activity.
                from.startFragment(from, WebContentFragment::class.java, prepareArgs(url))
                return
            }
            else -> createViewIntent(url)
        }
        from.startActivity(intent)
    }

    fun launchUrl(context: Context, url: String) {
        // Only an exactly empty string stops here; a string of spaces still goes on.
        if (url == "") return
        val intent: Intent = when {
            url.startsWith(externalPrefix) -> createViewIntent(decodeExternalUrl(url))

            url.startsWith("internal://") && InternalLinkUtils.isInternalLinkSupported(
                context,
                url
            ) -> {
                InternalLinkUtils.resolveInternalLink(context, url)
            }

            shouldOpenInsideApp(context) -> FeatureHelper.createModalFragmentActivity(
                context, WebContentFragment::class.java, prepareArgs(url)
            )

            else -> createViewIntent(url)
        }

        // Only this method catches a missing handler. It reports through ErrorReporter with the
        // text for key 112 instead of letting the exception escape.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.report(context, TextManager.getInstance(context).getText(112), "ERROR_DEFAULT")
        }
    }

    private fun shouldOpenInsideApp(context: Context): Boolean =
        isEnabledFor(context, LinkAction.OpenInsideApp)

    private fun isEnabledFor(context: Context, linkAction: LinkAction): Boolean =
        isFeatureEnabled(context, linkAction)

    private fun isFeatureEnabled(context: Context, linkAction: LinkAction) =
        ConfigManager.getInstance(context).getBoolean(linkAction.key)


    /**
     * Arguments handed to WebContentFragment: the URL as given, and a first-load flag set to true.
     */
    private fun prepareArgs(url: String) = Bundle().apply {
        putString("com.allevan.android.goevent.extra.URL", url)
        putBoolean("com.allevan.android.goevent.extra.ARGS_FIRST_LOAD_IN_WEBVIEW", true)
    }

    private fun createViewIntent(urlString: String): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(urlString)
        }
    }

    private fun decodeExternalUrl(url: String): String {
        val raw = url.replace(externalPrefix, "")
        // A malformed escape such as a lone "%" makes URLDecoder throw, and the undecoded text is
        // used instead.
        return (try { URLDecoder.decode(raw, "UTF-8") } catch (e: IllegalArgumentException) { raw })
            .let { sanitized -> GOLinkRecognizer.sanitizeLink(GOLinkRecognizer.LinkType.UNKNOWN, sanitized) }
    }

    fun linkifyHtml(context: Context?, html: Spanned): Spannable {
        return SpanReplacer.replaceSpans(html, URLSpan::class.java, UrlSpanConverter(context))
    }

    private object SpanReplacer {
        /**
         * Works on a SpannableString copy, so the caller's Spanned keeps its spans. Spans of other
         * types stay in place.
         */
        fun <A : CharacterStyle, B : CharacterStyle> replaceSpans(original: Spanned, sourceSpanType: Class<A>, spanConverter: SpanConverter<A, B>): Spannable {
            val spannable: Spannable = SpannableString(original)

            spannable.getSpans(0, spannable.length, sourceSpanType).forEach { span ->
                val start = spannable.getSpanStart(span)
                val end = spannable.getSpanEnd(span)
                // Start, end and flags are read before removeSpan, because a removed span no
                // longer has a position. The new span then takes over the exact same range and
                // flags.
                val flags = spannable.getSpanFlags(span)
                spannable.removeSpan(span)

                val newSpan = spanConverter.convert(span)
                spannable.setSpan(newSpan, start, end, flags)
            }

            return spannable
        }

        interface SpanConverter<A : CharacterStyle, B : CharacterStyle> {
            fun convert(span: A): B
        }
    }

    private inner class UrlSpanConverter(private val context: Context?) : SpanReplacer.SpanConverter<URLSpan, UrlClickableSpan> {
        override fun convert(span: URLSpan): UrlClickableSpan {
            return UrlClickableSpan(context, span.url)
        }
    }

    private inner class UrlClickableSpan(private val context: Context?, val url: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            // With a null context a tap does nothing. Otherwise a fresh LinkHandler runs
            // launchUrl, so taps get the same routing and error reporting.
            context?.let {
                LinkHandler().launchUrl(it, url)
            }
        }

    }
}
