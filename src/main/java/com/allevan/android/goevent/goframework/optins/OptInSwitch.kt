/*
 * A SwitchCompat that carries, in a settable property, the NotificationOptIns it shows.
 */
package com.allevan.android.goevent.goframework.optins

import android.content.Context
import androidx.appcompat.widget.SwitchCompat
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns

class OptInSwitch(var optIns: NotificationOptIns, context: Context) : SwitchCompat(context)
