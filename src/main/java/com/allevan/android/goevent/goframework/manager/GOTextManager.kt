package com.allevan.android.goevent.goframework.manager

import android.content.Context

/**
 * The texts of TextManager, by id or by [StringKey], as the Kotlin modules read them.
 */
class GOTextManager private constructor(private val textManager: TextManager) {

    /** Texts known by name */
    enum class StringKey(val id: Int) {
        ordering_majority_ordering_title(250000)
    }

    fun getString(id: Int): String = textManager.getText(id)

    fun getString(key: StringKey): String = getString(key.id)

    companion object {

        @JvmStatic
        fun from(context: Context?): GOTextManager = GOTextManager(TextManager.getInstance(context))

        /**
         * @return the text with this id from the texts loaded last, or "" when there is none
         */
        @JvmStatic
        fun getLocalString(id: Int): String = TextManager.getTextOrEmpty(id)
    }
}
