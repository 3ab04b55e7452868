/*
 * Implements PreferenceKeys.IdProvider by always returning the fixed id 9.
 */
package com.allevan.android.goevent.modules.ads.nativeads

import com.allevan.android.goevent.goframework.util.PreferenceKeys

class AdViewTypeProvider : PreferenceKeys.IdProvider {

    override fun getId(): Int = 9
}
