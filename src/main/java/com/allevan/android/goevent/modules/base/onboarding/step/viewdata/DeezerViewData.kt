/*
 * Onboarding step that fills its title and body by formatting localized templates with the app's
 * display name under Locale.US, so number formatting ignores the device locale; the body template
 * is chosen by a localized flag string.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.viewdata

import android.content.Context
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.util.AppInfo
import java.util.Locale

internal class DeezerViewData(private val context: Context) : BaseViewData(context) {
    /**
     * Read once at construction and reused by both formatted strings.
     */
    private val displayName: String = AppInfo.getDisplayName(context)

    override val title: String
        get() = String.format(Locale.US, GOTextManager.getLocalString(502337), displayName)

    // 502105 is the VIP lounge feature flag
    override val body: String
        get() = with(java.lang.Boolean.valueOf(GOTextManager.getLocalString(502105))) {
            // Boolean.valueOf is true only for the text "true" in any letter case; any other value
            // selects the 502338 template.
            if (this)
                String.format(Locale.US, GOTextManager.getLocalString(502344), displayName)
            else
                String.format(Locale.US, GOTextManager.getLocalString(502338), displayName)
        }

    override val buttonLabel: String?
        get() = GOTextManager.getLocalString(502339)

    override val skipLabel: String?
        get() = GOTextManager.getLocalString(502340)
}
