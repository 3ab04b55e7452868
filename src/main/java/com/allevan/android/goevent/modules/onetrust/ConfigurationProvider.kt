/*
 * Builds a default OTConfiguration; OneTrustHelper's lazy delegate invokes it once to cache the
 * result.
 */
package com.allevan.android.goevent.modules.onetrust

import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration

internal object ConfigurationProvider : () -> OTConfiguration {
    override fun invoke(): OTConfiguration = OTConfiguration.OTConfigurationBuilder.newInstance().build()
}
