/*
 * Converts a label to a PTTextStyle through its font when one is present.
 */
package com.telrenia.module.ptcore.api.types.raw

import com.telrenia.module.ptcore.models.PTTextStyle
import com.telrenia.module.ptcore.models.toPTText

data class Label (val defaultText: String? = null,
                  val font: Font? = null) {
    fun toPTTextStyle() : PTTextStyle {
        // The fontless path passes null styling, unlike Font's black color default.
        return font?.toPTTextStyle(defaultText) ?: PTTextStyle(defaultText?.toPTText(), null, null, null)
    }
}
