/*
 * Epoxy models for the form's item views, each building its view in code instead of inflating a
 * layout. Callers chain the prop setters, each of which returns the concrete model type through
 * prop. Epoxy then calls bind, which copies the stored props onto one custom item view. The props
 * list drives equals and hashCode, so Epoxy binds a view again only when some prop differs,
 * listeners included. Listeners are handed to the view before the checked state or progress is
 * applied through the view's silent setters.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyModel
import com.telrenia.module.formmodule.form.types.PTDatePickerTemplate
import com.telrenia.module.formmodule.form.types.PTDropdownItemTemplate
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate
import com.telrenia.module.formmodule.form.types.PTScaleItemTemplate
import com.telrenia.module.formmodule.form.types.PTTextItemTemplate
import com.telrenia.module.ptcore.models.PTTextStyle

/**
 * Base of the form's Epoxy models (what Epoxy's processor would generate for the item views): the view is built in
 * code, the props set on the model are applied to it in [bind], and two models are equal when their props are.
 */
internal abstract class FormItemModel<V : View, M : FormItemModel<V, M>> : EpoxyModel<V>() {
    /**
     * Called from buildView with the parent's context; each subclass returns a new instance of its
     * own item view.
     */
    protected abstract fun createView(context: Context): V

    /** The props, compared to decide whether a view must be bound again. */
    protected abstract fun props(): List<Any?>

    /**
     * No layout resource is used, because buildView is overridden to create the view in code.
     */
    override fun getDefaultLayout(): Int = 0

    override fun buildView(parent: ViewGroup): View = createView(parent.context).apply {
        // Full width and wrap-content height, given as RecyclerView params because the view sits
        // directly in the list.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Narrows Epoxy's return type to the concrete model, so id can be chained with the prop
     * setters; the cast holds only while each subclass passes itself as M.
     */
    @Suppress("UNCHECKED_CAST")
    override fun id(key: CharSequence?): M = super.id(key) as M

    /**
     * Runs the setter and returns this model as M, so that every prop setter is a one-line
     * chainable call.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun prop(set: () -> Unit): M {
        set()
        return this as M
    }

    /**
     * Two models are equal only when Epoxy's own fields match and their props lists are equal
     * element by element. Listeners compare with their own equals, so a new listener object on
     * each build makes the model unequal and forces a rebind.
     */
    override fun equals(other: Any?): Boolean =
        super.equals(other) && other is FormItemModel<*, *> && props() == other.props()

    /**
     * Combines Epoxy's hash with the hash of the props, so equal models hash alike.
     */
    override fun hashCode(): Int = 31 * super.hashCode() + props().hashCode()
}

/** A caption: an item's title above it or its error below it. */
internal class FormLabelModel : FormItemModel<CaptionViewItem, FormLabelModel>() {
    private var textStyle: PTTextStyle? = null
    private var title: CharSequence? = null

    fun textStyle(textStyle: PTTextStyle?) = prop { this.textStyle = textStyle }
    fun title(title: CharSequence?) = prop { this.title = title }

    override fun createView(context: Context) = CaptionViewItem(context)
    override fun props() = listOf(textStyle, title)

    override fun bind(view: CaptionViewItem) {
        view.applyStyle(textStyle)
        view.setCaption(title)
    }
}

/**
 * A text answer field: the current answer, the input kind, the style and the watcher told of
 * edits.
 */
internal class FormTextFieldModel : FormItemModel<EditTextItemView, FormTextFieldModel>() {
    private var textWatcher: TextWatcher? = null
    private var value: String? = null
    private var inputType: PTFormItem.Text.InputType = PTFormItem.Text.InputType.GENERIC_TEXT
    private var textStyle: PTTextItemTemplate? = null

    fun textWatcher(textWatcher: TextWatcher) = prop { this.textWatcher = textWatcher }
    fun value(value: String?) = prop { this.value = value }
    fun inputType(inputType: PTFormItem.Text.InputType) = prop { this.inputType = inputType }
    fun textStyle(textStyle: PTTextItemTemplate?) = prop { this.textStyle = textStyle }

    override fun createView(context: Context) = EditTextItemView(context)
    /**
     * The watcher is a prop, so a new watcher instance with the same value still causes a rebind.
     */
    override fun props() = listOf(textWatcher, value, inputType, textStyle)

    override fun bind(view: EditTextItemView) {
        // The watchers of the item bound before are dropped first, so that setting the text does not reach them
        view.resetState()
        view.setInputKind(inputType)
        view.applyTemplate(textStyle)
        view.setTextAndMoveCursor(value)
        // The watcher is attached only after the text above is set, so the bound value is not
        // passed to it as an edit.
        view.listener = textWatcher
        view.attachListener()
    }

    /**
     * Unbinding drops the watchers as well, so a recycled view no longer reports edits for this
     * item.
     */
    override fun unbind(view: EditTextItemView) {
        view.resetState()
    }
}

/**
 * A date item's picker, bound to the item itself and to its background style.
 */
internal class FormDateFieldModel : FormItemModel<DatePickerItemView, FormDateFieldModel>() {
    private var dateItem: PTFormItem.Date? = null
    private var datePickerStyle: PTDatePickerTemplate? = null

    fun dateItem(dateItem: PTFormItem.Date) = prop { this.dateItem = dateItem }
    fun datePickerStyle(datePickerStyle: PTDatePickerTemplate?) = prop { this.datePickerStyle = datePickerStyle }

    override fun createView(context: Context) = DatePickerItemView(context)
    override fun props() = listOf(dateItem, datePickerStyle)

    override fun bind(view: DatePickerItemView) {
        // When no item has been set, only the style is applied.
        dateItem?.let { view.bindFormItem(it) }
        view.applyTemplate(datePickerStyle)
    }
}

/**
 * One option of a multiple-choice item, drawn as a checkbox; the radio model below binds in the
 * same order.
 */
internal class FormCheckboxModel : FormItemModel<CheckBoxSubItem, FormCheckboxModel>() {
    private var checkboxStyle: PTMultiItemTemplate? = null
    private var label: String = ""
    private var checked: Boolean = false
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    fun checkboxStyle(checkboxStyle: PTMultiItemTemplate?) = prop { this.checkboxStyle = checkboxStyle }
    fun label(label: String) = prop { this.label = label }
    fun checked(checked: Boolean) = prop { this.checked = checked }
    fun listener(listener: CompoundButton.OnCheckedChangeListener) = prop { this.listener = listener }

    override fun createView(context: Context) = CheckBoxSubItem(context)
    override fun props() = listOf(checkboxStyle, label, checked, listener)

    override fun bind(view: CheckBoxSubItem) {
        view.applyTemplate(checkboxStyle)
        view.setOption(label)
        // The listener is set before the checked state, and the checked state is applied through
        // the view's silent setter.
        view.listener = listener
        view.setCheckedSilently(checked)
    }
}

/**
 * One option of a single-choice item, drawn as a radio button.
 */
internal class FormRadioModel : FormItemModel<RadioSubItem, FormRadioModel>() {
    private var radioStyle: PTMultiItemTemplate? = null
    private var label: String = ""
    private var checked: Boolean = false
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    fun radioStyle(radioStyle: PTMultiItemTemplate?) = prop { this.radioStyle = radioStyle }
    fun label(label: String) = prop { this.label = label }
    fun checked(checked: Boolean) = prop { this.checked = checked }
    fun listener(listener: CompoundButton.OnCheckedChangeListener) = prop { this.listener = listener }

    override fun createView(context: Context) = RadioSubItem(context)
    override fun props() = listOf(radioStyle, label, checked, listener)

    override fun bind(view: RadioSubItem) {
        view.applyTemplate(radioStyle)
        view.setOption(label)
        view.listener = listener
        view.setCheckedSilently(checked)
    }
}

/**
 * A dropdown item: its prompt, the entries taken from the item, and the selection listener.
 */
internal class FormDropdownModel : FormItemModel<DropDownItemView, FormDropdownModel>() {
    private var prompt: CharSequence? = null
    private var dropdownItem: PTFormItem.Dropdown? = null
    private var dropdownStyle: PTDropdownItemTemplate? = null
    private var selectedListener: AdapterView.OnItemSelectedListener? = null

    fun prompt(prompt: CharSequence?) = prop { this.prompt = prompt }
    fun dropdownItem(dropdownItem: PTFormItem.Dropdown) = prop { this.dropdownItem = dropdownItem }
    fun dropdownStyle(dropdownStyle: PTDropdownItemTemplate?) = prop { this.dropdownStyle = dropdownStyle }
    fun selectedListener(selectedListener: AdapterView.OnItemSelectedListener) = prop { this.selectedListener = selectedListener }

    override fun createView(context: Context) = DropDownItemView(context)
    override fun props() = listOf(prompt, dropdownItem, dropdownStyle, selectedListener)

    override fun bind(view: DropDownItemView) {
        // The listener is in place before the item's entries are bound further down.
        view.listener = selectedListener
        view.applyTemplate(dropdownStyle)
        view.setPromptText(prompt)
        dropdownItem?.let { view.bindFormItem(it) }
    }
}

/**
 * A scale item shown as a slider, with a caption at each end.
 */
internal class FormScaleModel : FormItemModel<SeekBarItemView, FormScaleModel>() {
    private var value: Int = 0
    private var lowCaption: CharSequence? = null
    private var highCaption: CharSequence? = null
    private var low: Int = 0
    private var range: Int = 0
    private var scaleStyle: PTScaleItemTemplate? = null
    private var seekListener: SeekBar.OnSeekBarChangeListener? = null

    fun value(value: Int) = prop { this.value = value }
    fun lowCaption(lowCaption: CharSequence?) = prop { this.lowCaption = lowCaption }
    fun highCaption(highCaption: CharSequence?) = prop { this.highCaption = highCaption }
    fun low(low: Int) = prop { this.low = low }
    fun range(range: Int) = prop { this.range = range }
    fun scaleStyle(scaleStyle: PTScaleItemTemplate?) = prop { this.scaleStyle = scaleStyle }
    fun seekListener(seekListener: SeekBar.OnSeekBarChangeListener) = prop { this.seekListener = seekListener }

    override fun createView(context: Context) = SeekBarItemView(context)
    override fun props() = listOf(value, lowCaption, highCaption, low, range, scaleStyle, seekListener)

    override fun bind(view: SeekBarItemView) {
        view.setMin(low)
        view.setMax(range)
        view.setLeftLabel(lowCaption)
        view.setRightLabel(highCaption)
        view.applyTemplate(scaleStyle)
        // The listener is set first, then the progress; for example, value 7 with low 1 becomes
        // progress 6.
        view.listener = seekListener
        // The slider's progress starts at 0 for the lowest value
        view.setProgressSilently(value - low)
    }
}
