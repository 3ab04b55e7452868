package com.telrenia.module.formmodule.form

import com.telrenia.module.formmodule.StringRes
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.ptcore.models.PTText

/** Checks an item on submit: the error to show under it, or null when it can be sent. */
class FormItemRenderer {
    fun renderItem(item: PTFormItem): PTText? =
        if (item.isRequired && !item.hasValue) PTText.Res(StringRes.required) else null
}
