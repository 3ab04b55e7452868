/*
 * Receives the outcome of the OneTrust SDK start: on success it opens a consent screen chosen by
 * index, on failure it passes the response message to failCallback.
 */
package com.allevan.android.goevent.modules.onetrust

import androidx.fragment.app.FragmentActivity
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

class StartCallback internal constructor(
        private val index: Int,
        private val sdk: OTPublishersHeadlessSDK,
        private val activity: FragmentActivity,
        private val failCallback: (message: String) -> Unit
) : OTCallback {
    override fun onFailure(otErrorResponse: OTResponse) {
        failCallback(otErrorResponse.responseMessage)
    }

    override fun onSuccess(otSuccessResponse: OTResponse) {
        // 0 shows the consent banner, 1 the preference center
        when (index) {
            // Both screens use the shared lazily built configuration.
            0 -> sdk.showBannerUI(activity, OneTrustHelper.configuration)
            1 -> sdk.showPreferenceCenterUI(activity, OneTrustHelper.configuration)
        }
    }
}
