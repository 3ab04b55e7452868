/*
 * Server response holding a circuit's name and its badges, both nullable.
 */
package com.telrenia.module.ptbadges.support

data class BadgeList(
    val badges: List<Badge>?,
    val name: String?
)
