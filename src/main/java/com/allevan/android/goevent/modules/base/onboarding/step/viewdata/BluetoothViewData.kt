/*
 * Bluetooth onboarding step that overrides title, body, skip label and button label with localized
 * strings, so skip and button stay visible unless those strings are blank.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.viewdata

import android.content.Context
import com.allevan.android.goevent.goframework.manager.GOTextManager

internal class BluetoothViewData(context: Context) : BaseViewData(context) {
    override val title: String
        get() = GOTextManager.getLocalString(111001)

    override val body: String
        get() = GOTextManager.getLocalString(111002)

    override val skipLabel: String?
        get() = (GOTextManager.getLocalString(111003))

    override val buttonLabel: String?
        get() = (GOTextManager.getLocalString(111004))
}
