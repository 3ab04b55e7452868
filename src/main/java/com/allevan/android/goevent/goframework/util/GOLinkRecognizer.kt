package com.allevan.android.goevent.goframework.util

/**
 * Recognizes the kind of a link found in the content and puts it in a form that can be opened.
 */
object GOLinkRecognizer {
    enum class LinkType { UNKNOWN }

    /** Trims the link and gives a link without a scheme the web's one. */
    @JvmStatic
    fun sanitizeLink(type: LinkType, link: String): String {
        val trimmed = link.trim()
        return if (type == LinkType.UNKNOWN && trimmed.isNotEmpty() && !trimmed.contains("://") && !trimmed.contains(":")) "https://$trimmed" else trimmed
    }
}
