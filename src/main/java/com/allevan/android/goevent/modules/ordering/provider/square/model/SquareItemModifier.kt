/*
 * Gson model linking an item to one modifier list, with the allowed selection bounds and an
 * enabled flag.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareItemModifier(@SerializedName("modifier_list_id")
                              val id: String?,
                              @SerializedName("min_selected_modifiers")
                              val modifierMin: Int?,
                              @SerializedName("max_selected_modifiers")
                              val modifierMax: Int?,
                              val enabled: Boolean?) {

    fun getRange(): IntRange {
        // Missing bounds fall back to 0 and 1, e.g. no minimum with a maximum of 3 gives 0..3.
        return IntRange(modifierMin ?: 0, modifierMax ?: 1)
    }
}
