/*
 * Top-level setters that apply nullable model values to a TextView, exposed to Java as static
 * methods of TextViewBindings. They resolve text keys through TextManager, colour names through
 * ThemeDrawables and icons through GoImageManager. Several setters leave the view unchanged on
 * null input. The date setters and the text-or-hide setters instead set GONE when there is nothing
 * to show.
 */
@file:JvmName("TextViewBindings")

package com.allevan.android.goevent.goframework.util

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.allevan.android.goevent.gcframework.util.CharUtils
import com.allevan.android.goevent.gcframework.util.DateUtils2
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.model.ListItemModel
import com.allevan.android.goevent.goframework.model.ScheduleItem

fun setTextFromKey(textView: TextView, key: Int?) {
    if (key != null) {
        textView.text = TextManager.getInstance(textView.context).getText(key)
    }
}

fun setContentDescriptionFromKey(textView: TextView, key: String?) {
    if (key != null) {
        // The description is the text for key 51_540, a space, then the given string.
        textView.contentDescription = "${TextManager.getInstance(textView.context).getText(51_540)} $key"
    }
}

fun setTextColorByName(textView: TextView, name: String?) {
    if (name != null) {
        textView.setTextColor(ThemeDrawables.getInstance(textView.context).getColorValue(name))
    }
}

fun setStartIcon(textView: TextView, iconName: String?, tint: String?) {
    if (iconName != null) {
        val drawable = GoImageManager.obtain(textView.context).loadCachedDrawable(iconName)
        // Tint is applied only when the drawable loaded and the tint name is non-empty. SRC_ATOP
        // recolours the icon's pixels and keeps its transparency.
        if (drawable != null && tint != null && tint.isNotEmpty())
            drawable.setColorFilter(ThemeDrawables.getInstance(textView.context).getColorValue(tint), PorterDuff.Mode.SRC_ATOP)
        // The other three slots are passed as null, which clears them. A null drawable clears the
        // start slot too, so setStartIcon and setEndIcon on one view replace each other's icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null)
    }

}

fun setEndIcon(textView: TextView, iconName: String?, tint: String?) {
    if (iconName != null) {
        val drawable = GoImageManager.obtain(textView.context).loadCachedDrawable(iconName)
        if (drawable != null && tint != null && tint.isNotEmpty())
            drawable.setColorFilter(ThemeDrawables.getInstance(textView.context).getColorValue(tint), PorterDuff.Mode.SRC_ATOP)
        textView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable,
                null)
    }

}

fun setEventDateDefault(textView: TextView, event: ScheduleItem?) {
    setEventDateRange(textView, event, hasRelative = true)
}

fun setEventDateRange(textView: TextView, event: ScheduleItem?, hasRelative: Boolean?) {

    if (event == null) {
        textView.visibility = View.GONE
    } else {

        // A null hasRelative counts as false. With hasRelative true and no start date the view is
        // hidden before any formatting. With false or null, formatting runs with a null last
        // argument even if startDate is null.
        val relative = if (hasRelative == true) event.date else null

        if (event.startDate == null && hasRelative == true) {
            textView.visibility = View.GONE
        } else {

            val text = DateUtils2.formatDateRange(
                    textView.context,
                    event.startDate,
                    event.startTime,
                    event.endDate,
                    event.endTime,
                    relative)

            // A null or blank formatted range hides the view instead of showing empty text.
            if (text.isNullOrBlank()) {
                textView.visibility = View.GONE
            } else {
                textView.text = text
                textView.visibility = View.VISIBLE
            }
        }
    }

}

/**
 * Sets a simple date to the text, with an optional date format style that is EEEdMMM by default
 */

fun setSimpleDate(textView: TextView, scheduleItem: ScheduleItem?, style: DateUtils2.DateFormatStyle?) {
    // A null item or a null date hides the view. A null style falls back to EEEdMMM, and the
    // formatted text passes through CharUtils.normalize.
    if (scheduleItem?.date != null) {
        val dateFormatStyle = style ?: DateUtils2.DateFormatStyle.EEEdMMM
        textView.text = CharUtils.normalize(DateUtils2.formatDate(textView.context, dateFormatStyle, scheduleItem.date))
        textView.visibility = View.VISIBLE
    } else {
        textView.visibility = View.GONE
    }
}

fun setDateRange(textView: TextView, event: ListItemModel?, relativeOption: Boolean?) {
    if (event == null) {
        textView.visibility = View.GONE
    } else {

        // Unlike setEventDateRange, this passes startDate rather than date as the last argument,
        // and it never hides early when startDate is null.
        val relative = if (relativeOption == true)
            event.startDate
        else
            null

        val text = DateUtils2.formatDateRange(
                textView.context,
                event.startDate,
                event.startTime,
                event.endDate,
                event.endTime,
                relative)

        if (text.isNullOrBlank()) {
            textView.visibility = View.GONE
        } else {
            textView.text = text
            textView.visibility = View.VISIBLE
        }
    }
}

fun setClickableLinkColor(textView: TextView, colorValue: String?) {

    if (colorValue != null) {
        textView.setLinkTextColor(ThemeDrawables.getInstance(textView.context).getColorValue(colorValue))
        // LinkMovementMethod makes clickable spans respond to taps. Both it and the link colour
        // are set only when a colour name is given.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

}

fun setTextOrHide(textView: TextView, value: String?) {
    if (value.isNullOrBlank()) {
        textView.visibility = View.GONE
    } else {
        textView.text = value
        textView.visibility = View.VISIBLE
    }
}

@SuppressLint("SetTextI18n")
fun setCopyright(textView: TextView, copyright: String?) {
    if (copyright.isNullOrBlank()) {
        textView.visibility = View.GONE
    } else {
        textView.text = "\u00a9 " + copyright
        textView.visibility = View.VISIBLE
    }
}

fun clearTransformationMethod(textView: TextView, useTransformationMethod: Boolean) {
    // A null transformation shows the text as stored, with no masking or case change.
    textView.transformationMethod = null
}

/**
 * The spoken labels of a view: its content description, the secondary label after the first.
 */
fun setLabels(textView: TextView, label: String?, secondaryLabel: String?) {
    // Null and blank labels are dropped and the rest joined with one space, so ("Save", " ") gives
    // "Save". If both are dropped, the existing description stays.
    val labels = listOfNotNull(label, secondaryLabel).filter { it.isNotBlank() }
    if (labels.isNotEmpty()) {
        textView.contentDescription = labels.joinToString(" ")
    }
}

/**
 * A null or blank price hides the view.
 */
fun setPriceText(textView: TextView, price: String?) = setTextOrHide(textView, price)

/**
 * Buttons flagged so show their text in capitals.
 */
fun setTextFlag(textView: TextView, flag: Boolean) {
    textView.isAllCaps = flag
}
