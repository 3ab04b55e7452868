/*
 * One badge as received from the server; any field may be null.
 */
package com.telrenia.module.ptbadges.support

data class Badge(
        val badgeId: String?,
        val earnedOn: String?,
        val name: String?,
        val description: String?,
        val earnedImageUrl: String?,
        val unearnedImageUrl: String?,
        val isEarned: Boolean?
)
