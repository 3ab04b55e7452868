/*
 * Pairs a deeplink string with an optional Bundle of extra parameters.
 */
package com.telrenia.module.ptcore.deeplinking

import android.os.Bundle

data class PTDeeplinkMapping(val deeplink: String, val params: Bundle? = null)
