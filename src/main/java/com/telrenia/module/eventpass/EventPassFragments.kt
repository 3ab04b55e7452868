/*
 * Builds the event pass fragments, and @file:JvmName fixes the Java class name. Each builder
 * creates its fragment and attaches the template fetcher, when one is given, as an argument under
 * TEMPLATE_FETCHER. createEventPassFragment picks the scanner or the pass from a flag.
 */
@file:JvmName("EventPassFragments")

package com.telrenia.module.eventpass

import android.os.Bundle
import com.telrenia.module.eventpass.pass.PTPassFragment
import com.telrenia.module.eventpass.scanner.PTScannerFragment
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.base.TEMPLATE_FETCHER
import com.telrenia.module.ptcore.withParams

/** Builders of the event pass screens: the pass (wristband QR) and the code scanner. */
object EventPassFragments {

    /**
     * This replaces the fragment's arguments with a fresh Bundle holding only the fetcher, so it
     * runs before withParams in scannerFragment. A null fetcher leaves the arguments untouched.
     */
    private fun <T : PTBaseFragment> T.withFetcher(templateFetcher: IJsonConfigFetcher?): T = apply {
        if (templateFetcher != null) {
            arguments = Bundle().apply { putParcelable(TEMPLATE_FETCHER, templateFetcher) }
        }
    }

    @JvmStatic
    fun passFragment(hub: PTHub, templateFetcher: IJsonConfigFetcher?): PTPassFragment =
        PTPassFragment().withFetcher(templateFetcher)

    /**
     * createEventPassFragment always passes isRoot as true.
     */
    @JvmStatic
    fun scannerFragment(hub: PTHub, templateFetcher: IJsonConfigFetcher?, isRoot: Boolean): PTBaseFragment =
        PTScannerFragment().withFetcher(templateFetcher).withParams("isRoot" to isRoot)

    /** The pass, or with [scanner] the scanner opened directly (the left menu's ptthuziscanner). */
    @JvmStatic
    fun createEventPassFragment(hub: PTHub, templateFetcher: IJsonConfigFetcher?, scanner: Boolean): PTBaseFragment =
        if (scanner) scannerFragment(hub, templateFetcher, true) else passFragment(hub, templateFetcher)
}
