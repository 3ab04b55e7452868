package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker
import com.telrenia.module.formmodule.form.types.PTDatePickerTemplate
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.PTMediaTarget

/**
 * An item for binding a [PTFormItem.Date].
 */
class DatePickerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DatePicker(context, attrs, defStyleAttr) {

    /**
     * Applies [color] as the background, or clears the background when it is null.
     */
    fun applyBackgroundColor(color: Int?) {
        if (color != null) {
            setBackgroundColor(color)
        } else {
            setBackground(null)
        }
    }

    /**
     * Binds [formItem] to the picker; future dates are blocked unless the item allows them.
     */
    fun bindFormItem(formItem: PTFormItem.Date) {
        // Resets the date and passes a null change listener, so a previous binding's listener
        // cannot see this rebind.
        this.init(0, 0, 0, null)
        formItem.onBind(this)
        // Set after onBind. The limit is the moment of binding, so a picker left open keeps that
        // instant as its maximum.
        maxDate = if (!formItem.allowFuture) {
            System.currentTimeMillis()
        } else {
            // Long.MAX_VALUE lifts any earlier limit when the view is rebound to an item that
            // allows future dates.
            Long.MAX_VALUE
        }
    }

    /**
     * Loads the template's background image, if any.
     */
    fun applyTemplate(datePickerTemplate: PTDatePickerTemplate?) {
        datePickerTemplate?.background?.let {
            PTCore.core.mediaLoader().load(it, PTMediaTarget.MatchView(this)).asDrawable().get({ drawable ->
                setBackground(drawable)
            })
        }
    }
}
