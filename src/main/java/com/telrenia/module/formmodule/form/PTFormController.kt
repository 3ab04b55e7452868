/*
 * Builds the Epoxy model list for a PTForm. Each item gets a header label, then an input model
 * chosen by the item's type, then a footer label showing that item's error. setData and setError
 * store state and request a rebuild, and buildModels reads form, style and errorsMap. Items report
 * edits back through onDataUpdated, because each build makes this controller their listener.
 * onDataUpdated clears all errors and rebuilds, either at once or after a 650 ms delay when
 * throttling is asked for.
 */
package com.telrenia.module.formmodule.form

import android.content.Context
import android.graphics.Color
import android.os.Handler
import com.airbnb.epoxy.EpoxyController
import com.telrenia.module.formmodule.form.items.FormCheckboxModel
import com.telrenia.module.formmodule.form.items.FormDateFieldModel
import com.telrenia.module.formmodule.form.items.FormDropdownModel
import com.telrenia.module.formmodule.form.items.FormLabelModel
import com.telrenia.module.formmodule.form.items.FormRadioModel
import com.telrenia.module.formmodule.form.items.FormScaleModel
import com.telrenia.module.formmodule.form.items.FormTextFieldModel
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.formmodule.form.types.PTFormItem.Date
import com.telrenia.module.formmodule.form.types.PTFormItem.Dropdown
import com.telrenia.module.formmodule.form.types.PTFormItem.Multi
import com.telrenia.module.formmodule.form.types.PTFormItem.Scale
import com.telrenia.module.formmodule.form.types.PTFormItem.Text
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.ptcore.models.PTText
import com.telrenia.module.ptcore.models.PTTextStyle

class PTFormController(private val context: Context, handler: Handler) : EpoxyController(), FormDataObserver {
    private var style: PTFormStyle? = null
    private var form: PTForm? = null
    /**
     * Red text used for error footers when the style has no errorTemplate.
     */
    private val defaultErrorStyle = PTTextStyle(PTText.EMPTY, Color.parseColor("#cc0000"), null, null)
    /**
     * Keyed by item id, so an item holds at most one error and a later setError for the same id
     * replaces the earlier one.
     */
    private val errorsMap = HashMap<String?, PTText>()

    init {
        setDebugLoggingEnabled(true)
    }

    fun setData(form: PTForm?, style: PTFormStyle?) {
        this.form = form
        this.style = style
        requestModelBuild()
    }

    /**
     * A null error removes the entry. A rebuild follows in both cases so the footer label reflects
     * the change.
     */
    fun setError(formItem: PTFormItem, error: PTText?) {
        val id = formItem.id
        if (error == null)
            errorsMap.remove(id)
        else
            errorsMap[id] = error

        requestModelBuild()
    }

    private fun getErrorMsg(formItem: PTFormItem) = errorsMap[formItem.id]

    override fun buildModels() {
        // The listener is reassigned on every build, so items always report to this controller.
        form?.formItems?.forEach { formItem ->
            formItem.listener = this
            // Header and footer ids add "h" and "f" to the item id, so item "q1" yields models
            // "q1h", "q1" and "q1f", keeping ids unique within the list.
            FormLabelModel()
                    .id("${formItem.id}h")
                    .textStyle(style?.resolveTextStyle(formItem))
                    .title(formItem.title)
                    .addTo(this)
            // Sections produce only the header and footer labels.
            when (formItem) {
                is PTFormItem.Section -> {}
                is Text -> {
                    FormTextFieldModel()
                            .id(formItem.id)
                            .textWatcher(formItem.textWatcher)
                            .value(formItem.formItemValue.answer)
                            .inputType(formItem.type)
                            .textStyle(style?.textTemplate)
                            .addTo(this)
                }
                is Date -> {
                    FormDateFieldModel()
                            .id(formItem.id)
                            .dateItem(formItem)
                            .datePickerStyle(style?.datePickerTemplate)
                            .addTo(this)
                }
                is Multi -> {
                    // Each option becomes its own model with id "item/option", for example
                    // "q2/Yes", so option strings must be distinct within an item to keep ids
                    // unique.
                    formItem.options.forEach { option ->
                        if (!formItem.singleSelect) {
                            // Multiple selection uses checkboxes; an option is checked when the
                            // stored answers contain it.
                            FormCheckboxModel()
                                    .id("${formItem.id}/$option")
                                    .checkboxStyle(style?.multiTemplate)
                                    .label(option)
                                    .checked(formItem.formItemValue.answers.contains(option))
                                    .listener(formItem.checkListener)
                                    .addTo(this)
                        } else {
                            // Single selection uses radio buttons, with the same checked rule and
                            // listener as the checkboxes.
                            FormRadioModel()
                                    .id("${formItem.id}/$option")
                                    .radioStyle(style?.multiTemplate)
                                    .label(option)
                                    .checked(formItem.formItemValue.answers.contains(option))
                                    .listener(formItem.checkListener)
                                    .addTo(this)
                        }
                    }
                }
                is Dropdown -> {
                    FormDropdownModel()
                            .id(formItem.id)
                            .prompt(style?.dropdownTemplate?.prompt?.getText())
                            .dropdownItem(formItem)
                            .dropdownStyle(style?.dropdownTemplate)
                            .selectedListener(formItem.selectedListener)
                            .addTo(this)
                }
                is Scale -> {
                    // The scale is passed as an offset and a span: low 1 and high 5 give low 1 and
                    // range 4.
                    FormScaleModel()
                            .id(formItem.id)
                            .value(formItem.formItemValue.scale)
                            .lowCaption(formItem.lowCaption)
                            .highCaption(formItem.highCaption)
                            .low(formItem.low)
                            .range(formItem.high - formItem.low)
                            .scaleStyle(style?.scaleTemplate)
                            .seekListener(formItem.seekListener)
                            .addTo(this)
                }
            }
            // The footer is added even without an error, with a null title, so the list shape
            // stays the same when errors come and go.
            FormLabelModel()
                    .id("${formItem.id}f")
                    .textStyle(style?.errorTemplate ?: defaultErrorStyle)
                    .title(getErrorMsg(formItem)?.getText())
                    .addTo(this)
        }
    }

    /**
     * Any data change wipes every stored error before rebuilding, so validation messages disappear
     * on the next edit.
     */
    override fun onDataUpdated(throttle: Boolean) {
        resetErrors()
        if (throttle) {
            // The delay lets rapid edits such as typing collapse into fewer rebuilds.
            requestDelayedModelBuild(650)
        } else {
            requestModelBuild()
        }
    }

    fun resetErrors() {
        errorsMap.clear()
        requestModelBuild()
    }

    /**
     * Read-only access to the form last passed to setData.
     */
    val data:PTForm?
        get() = form
}
