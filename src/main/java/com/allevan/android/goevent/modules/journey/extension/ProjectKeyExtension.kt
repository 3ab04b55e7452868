/*
 * Resolves an Int text id to its string through TextManager for the given context.
 */
package com.allevan.android.goevent.modules.journey.extension

import android.content.Context
import com.allevan.android.goevent.goframework.manager.TextManager

fun Int.string(context: Context): String = TextManager.from(context).getString(this)
