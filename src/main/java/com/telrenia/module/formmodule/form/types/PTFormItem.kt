/*
 * A sealed hierarchy of form field models, each holding its answer in a PTFormItemValue and
 * exposing an Android widget listener that writes user input into that value and then notifies the
 * shared FormDataObserver in listener. The value property turns each stored answer into a string,
 * and hasValue uses that string to decide whether the field is answered. Each subclass writes
 * itself to a Parcel in a fixed field order, with the nested value object last, and its CREATOR
 * reads the fields back in that same order. The listener is never written to the Parcel, so a
 * restored item has none until one is set again.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.SeekBar
import com.google.gson.JsonArray
import com.telrenia.module.formmodule.form.FormDataObserver
import com.telrenia.module.ptcore.logging.warn

sealed class PTFormItem : Parcelable {
  abstract val id: String?
  abstract val title: String?
  abstract val value: String?
  abstract val isRequired: Boolean
  /**
   * Null or blank counts as unanswered. Date's value always contains slashes, so a Date never
   * counts as blank.
   */
  val hasValue: Boolean
    get() = !value.isNullOrBlank()
    
  /**
   * Declared in the body, so it is left out of the data classes' equals, hashCode and copy. While
   * it is null, widget changes are still stored but nobody is notified.
   */
  var listener: FormDataObserver? = null
  
  data class Section(
      override val id: String?,
      override val title: String?,
      override val isRequired: Boolean
  ) : PTFormItem() {
    /**
     * A section carries no answer, so hasValue is always false for it.
     */
    override val value: String? = null
    
    override fun describeContents(): Int = 0
    
    /**
     * The required flag is written as 1 or 0. On reading, any nonzero int counts as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(id)
      dest.writeString(title)
      dest.writeInt(if (isRequired) 1 else 0)
    }
    
    companion object CREATOR : Parcelable.Creator<Section> {
      override fun createFromParcel(source: Parcel): Section {
        val id = source.readString()
        val title = source.readString()
        val isRequired = source.readInt() != 0
        return Section(id, title, isRequired)
      }
      
      override fun newArray(size: Int): Array<Section?> = arrayOfNulls(size)
    }
  }
  
  data class Text(
      override val id: String?,
      override val title: String?,
      override val isRequired: Boolean,
      val type: InputType,
      val formItemValue: PTFormItemValue.Single
  ) : PTFormItem() {
  
    /**
     * This is one watcher per item, to be attached to the item's text field. Each edit replaces
     * the stored answer with the full current text.
     */
    val textWatcher = object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      override fun afterTextChanged(s: Editable?) {
        formItemValue.answer = s.toString()
        // Text and Scale notify with true, while Date, Multi and Dropdown notify with false.
        listener?.onDataUpdated(true)
      }
    }
  
    override val value: String?
      get() = formItemValue.answer
  
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(id)
      dest.writeString(title)
      dest.writeInt(if (isRequired) 1 else 0)
      // The enum is stored by its name, so renaming a constant breaks restoring earlier parcels.
      // valueOf throws IllegalArgumentException for a name it does not know.
      dest.writeString(type.name)
      formItemValue.writeToParcel(dest, 0)
    }
  
    companion object CREATOR : Parcelable.Creator<Text> {
      override fun createFromParcel(source: Parcel): Text {
        val id = source.readString()
        val title = source.readString()
        val isRequired = source.readInt() != 0
        // The !! throws if the parcel holds a null string at this position.
        val type = InputType.valueOf(source.readString()!!)
        val value = PTFormItemValue.Single.CREATOR.createFromParcel(source) as PTFormItemValue.Single
        return Text(id, title, isRequired, type, value)
      }
      
      override fun newArray(size: Int): Array<Text?> = arrayOfNulls(size)
    }
    
    enum class InputType {
      GENERIC_TEXT,
      NAME,
      PHONE,
      NUMBER
    }
  }
  
  data class Date(
      override val id: String?,
      override val title: String?,
      override val isRequired: Boolean,
      val allowFuture: Boolean,
      val formItemValue: PTFormItemValue.Date
  ) : PTFormItem() {
  
    /**
     * DatePicker reports a zero-based month (0 to 11), and it is stored unchanged.
     */
    val dateListener =
        DatePicker.OnDateChangedListener { _, year: Int, monthOfYear: Int, dayOfMonth: Int ->
          formItemValue.year = year
          formItemValue.month = monthOfYear
          formItemValue.day = dayOfMonth
          listener?.onDataUpdated(false)
        }
  
    /**
     * One is added to the month for display. For example, month 11, day 3 and year 2020 give
     * "12/3/2020".
     */
    override val value: String?
      get() = "${formItemValue.month + 1}/${formItemValue.day}/${formItemValue.year}"
  
    override fun describeContents(): Int = 0
  
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(id)
      dest.writeString(title)
      dest.writeInt(if (isRequired) 1 else 0)
      // This flag sits between the required flag and the value object. The CREATOR must read it in
      // that same position.
      dest.writeInt(if (allowFuture) 1 else 0)
      formItemValue.writeToParcel(dest, 0)
    }
  
    /**
     * Passing the stored date to init shows the saved answer whenever a picker is rebound, and
     * registers dateListener for later changes.
     */
    fun onBind(datePicker: DatePicker) {
      datePicker.init(
          formItemValue.year,
          formItemValue.month,
          formItemValue.day,
          dateListener
      )
    }
    
    companion object CREATOR : Parcelable.Creator<Date> {
      override fun createFromParcel(source: Parcel): Date {
        val id = source.readString()
        val title = source.readString()
        val isRequired = source.readInt() != 0
        val allowFuture = source.readInt() != 0
        val value = PTFormItemValue.Date.CREATOR.createFromParcel(source) as PTFormItemValue.Date
        return Date(
            id,
            title,
            isRequired,
            allowFuture,
            value
        )
      }
      
      override fun newArray(size: Int): Array<Date?> = arrayOfNulls(size)
    }
  }
  
  data class Multi(
      override val id: String?,
      override val title: String?,
      override val isRequired: Boolean,
      val options: Set<String>,
      val singleSelect: Boolean,
      val formItemValue: PTFormItemValue.Multi
  ) : PTFormItem() {
    /**
     * Each button's tag must hold its option string, because the tag is what gets added to or
     * removed from the answer set.
     */
    val checkListener =
        CompoundButton.OnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
          val value = button.tag?.toString() ?: run {
            warn("button $button has no tag")
            // A button without a tag is logged and ignored, and the observer is not notified.
            return@OnCheckedChangeListener
          }
          
          if (isChecked) {
            // call clear to make sure that if this is a single answer, only this answer is picked
            if (singleSelect) {
              // In single-select mode, suppose the answers are {A} and B is checked. The set is
              // cleared and B is added, giving {B}. A's uncheck event is ignored below, so either
              // event order ends at {B}.
              formItemValue.answerSet.clear()
            }
            // add the current value
            formItemValue.answerSet.add(value)
          } else if (!singleSelect) {
            // only remove the value. if the item is single select, the previous list has already been cleared
            formItemValue.answerSet.remove(value)
          }
          
          listener?.onDataUpdated(false)
        }
    
    override val value: String?
      get() {
        // With no answers, value is null and hasValue is false. Otherwise value is a JSON array
        // string; for example, answers A and B give ["A","B"] in the set's iteration order.
        if (formItemValue.answers.isEmpty()) {
          return null
        }
        
        // The constructor argument only presizes the array.
        val array = JsonArray(formItemValue.answers.size)
        formItemValue.answers.forEach(array::add)
        
        return array.toString()
      }
    
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(id)
      dest.writeString(title)
      dest.writeInt(if (isRequired) 1 else 0)
      
      // The count is written before the strings, so the reader knows how many strings to read.
      dest.writeInt(options.size)
      options.forEach {
        dest.writeString(it)
      }
      
      dest.writeInt(if (singleSelect) 1 else 0)
      
      formItemValue.writeToParcel(dest, 0)
    }
    
    companion object CREATOR : Parcelable.Creator<Multi> {
      override fun createFromParcel(source: Parcel): Multi {
        val id = source.readString()
        val title = source.readString()
        val isRequired = source.readInt() != 0
        
        val optionCount = source.readInt()
        // mutableSetOf keeps insertion order, so options come back in the order they were written.
        val options = mutableSetOf<String>()
        for (i in 0 until optionCount) {
          // The !! throws if a null string is found where an option is expected.
          options.add(source.readString()!!)
        }
        
        val singleSelect = source.readInt() != 0
        
        // Named arguments are evaluated in the order they are written, so the value object is
        // still read last.
        return Multi(
            id,
            title,
            isRequired,
            options,
            singleSelect,
            formItemValue = PTFormItemValue.Multi.CREATOR.createFromParcel(source) as PTFormItemValue.Multi
        )
      }
      
      override fun newArray(size: Int): Array<Multi?> = arrayOfNulls(size)
    }
  }
  
  /**
   * The LinkedHashSet keeps option order fixed, which is what lets a spinner position map to one
   * option.
   */
  data class Dropdown(
      override val id: String?,
      override val title: String?,
      override val isRequired: Boolean,
      val options: LinkedHashSet<String>,
      val formItemValue: PTFormItemValue.Single
  ) : PTFormItem() {
    val selectedListener = object : AdapterView.OnItemSelectedListener {
      // Clearing the selection clears the answer.
      override fun onNothingSelected(parent: AdapterView<*>?) {
        formItemValue.answer = null
        listener?.onDataUpdated(false)
      }
      
      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // if the position is 0, the item is the "select" option, so set it to null
        formItemValue.answer =
            if (position == 0) null else options.elementAtOrNull(position - 1) // subtract 1 because of the "select" option
        listener?.onDataUpdated(false)
      }
    }
  
    override val value: String?
      get() = formItemValue.answer
  
    override fun describeContents(): Int = 0
  
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(id)
      dest.writeString(title)
      dest.writeInt(if (isRequired) 1 else 0)
    
      dest.writeInt(options.size)
      options.forEach {
        dest.writeString(it)
      }
    
      formItemValue.writeToParcel(dest, 0)
    }
    
    companion object CREATOR : Parcelable.Creator<Dropdown> {
      override fun createFromParcel(source: Parcel): Dropdown {
        val id = source.readString()
        val title = source.readString()
        val isRequired = source.readInt() != 0
  
        val optionCount = source.readInt()
        // A LinkedHashSet restores the options in the written order, so spinner positions still
        // match after a restore.
        val options = LinkedHashSet<String>(optionCount)
        for (i in 0 until optionCount) {
          options.add(source.readString()!!)
        }
  
        return Dropdown(
            id,
            title,
            isRequired,
            options,
            formItemValue = PTFormItemValue.Single.CREATOR.createFromParcel(source) as PTFormItemValue.Single
        )
      }
    
      override fun newArray(size: Int): Array<Dropdown?> = arrayOfNulls(size)
    }
  }
  
  data class Scale(
      override val id: String?,
      override val title: String?,
      override val isRequired: Boolean,
      val low: Int,
      val high: Int,
      val lowCaption: CharSequence?,
      val highCaption: CharSequence?,
      val formItemValue: PTFormItemValue.Scale
  ) : PTFormItem() {
    /**
     * The raw progress is stored without applying low or high. fromUser is ignored, so changes
     * made in code are stored too.
     */
    val seekListener = object : SeekBar.OnSeekBarChangeListener {
      override fun onStartTrackingTouch(seekBar: SeekBar?) {}
      override fun onStopTrackingTouch(seekBar: SeekBar?) {}
      override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        formItemValue.scale = progress
        listener?.onDataUpdated(true)
      }
    }
  
    /**
     * value is never blank, so a Scale counts as answered even if the bar was never moved.
     */
    override val value: String?
      get() = formItemValue.scale.toString()
  
    override fun describeContents(): Int = 0
  
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(id)
      dest.writeString(title)
      dest.writeInt(if (isRequired) 1 else 0)
    
      dest.writeInt(low)
      dest.writeInt(high)
      // TextUtils writes each caption, including null and any text spans, in a form that
      // CHAR_SEQUENCE_CREATOR reads back. The low caption must come before the high caption on
      // both sides.
      TextUtils.writeToParcel(lowCaption, dest, 0)
      TextUtils.writeToParcel(highCaption, dest, 0)
    
      formItemValue.writeToParcel(dest, 0)
    }
  
    companion object CREATOR : Parcelable.Creator<Scale> {
      override fun createFromParcel(source: Parcel): Scale {
        // Arguments are evaluated in the order written, so the reads follow writeToParcel's field
        // order exactly.
        return Scale(
            id = source.readString(),
            title = source.readString(),
            isRequired = source.readInt() != 0,
            low = source.readInt(),
            high = source.readInt(),
            lowCaption = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
            highCaption = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
            formItemValue = PTFormItemValue.Scale.CREATOR.createFromParcel(source) as PTFormItemValue.Scale
        )
      }
    
      override fun newArray(size: Int): Array<Scale?> = arrayOfNulls(size)
    }
  }
}
