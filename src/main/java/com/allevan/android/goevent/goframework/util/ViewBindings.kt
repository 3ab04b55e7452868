/*
 * Top-level View setters, exposed to Java as ViewBindings statics, for background colour by theme
 * name and visibility from a value, list or flag.
 */
@file:JvmName("ViewBindings")

package com.allevan.android.goevent.goframework.util

import android.view.View
import com.allevan.android.goevent.goframework.manager.ThemeDrawables

fun setBackgroundColorByName(view: View, name: String?) {
    if (!name.isNullOrBlank())
        view.setBackgroundColor(ThemeDrawables.getInstance(view.context).getColorValue(name))
}

fun setVisibilityIfPresent(view: View, value: Any?){
    // A null value gives INVISIBLE, which keeps the view's layout space, unlike GONE below.
    view.visibility = if (value != null) View.VISIBLE else View.INVISIBLE
}

fun setVisibilityIfNotEmpty(view: View, list: List<*>?) {
	view.visibility = if ((list?.size ?: 0) > 0) View.VISIBLE else View.GONE
}

fun Boolean.visibilityFromFlag(): Int {
    return if (this) View.VISIBLE else View.GONE
}
