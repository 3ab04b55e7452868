/*
 * Gson model of a modifier list object that inherits the shared id and location fields.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareModifier(@SerializedName("modifier_list_data")
                          val modifierListData: SquareModifierListData?) : SquareObject()
