/*
 * Pairs optional list and detail settings; either may be absent.
 */
package com.telrenia.module.ptbadges.types

data class BadgeCircuitTemplate (
    val list: BadgeCircuitTemplateList? = null,
    val detail: BadgeCircuitTemplateDetail? = null
) {
}
