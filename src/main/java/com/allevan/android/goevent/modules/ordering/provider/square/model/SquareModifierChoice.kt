/*
 * Gson model of one modifier option, whose modifier_data reuses the SquareChoiceData shape.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareModifierChoice(@SerializedName("modifier_data")
                                val choiceData: SquareChoiceData?) : SquareObject()
