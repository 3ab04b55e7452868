/*
 * Gson model of a modifier list's name, options and selection type, which it turns into an allowed
 * selection count range.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareModifierListData(@SerializedName("selection_type")
                                  private val selectionType: String?,
                                  @SerializedName("modifiers")
                                  val choices: List<SquareModifierChoice>?,
                                  val name: String?) {

    fun getSelectionRange(): IntRange {
        // A missing type, or one containing SINGLE, means exactly one pick. Otherwise the range
        // runs from 0 to the option count, e.g. 4 options give 0..4 and no list gives 0..1.
        return when (selectionType?.contains("SINGLE") ?: true) {
            true -> IntRange(1, 1)
            false -> IntRange(0, choices?.size ?: 1)
        }
    }
}
