/*
 * Checks three PTCore behaviours against local servers started once for the class: the deep-link
 * handler maps codes to links and links to fragments, the remote template fetcher caches by URL,
 * and the event's API clears the attendee when the token is expired or refused. Each test reads
 * the shared PTCore.core, so the cache and the event's registration data come from that one
 * object.
 */
package com.telrenia

import android.net.Uri
import com.allevan.android.goevent.start.Host
import com.telrenia.module.eventpass.pass.PTPassFragment
import com.telrenia.module.ptcheckin.PTCheckInFragment
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.PTRemoteTemplateFetcher
import com.telrenia.module.scantowin.PTScanToWinFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.Date

/** The rules the PT modules rest on: the deep-link codes and links, the template cache, the attendee's token. */
@RunWith(RobolectricTestRunner::class)
class PtRulesTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun servers() = Host.startServers()
    }

    @Test
    fun deepLinkCodesMapToTheirLinksAndALinkOpensTheModuleItNamesWithTheParamsItNeeds() {
        val handler = PTCore.core.deeplinkHandler()
        assertTrue(handler.hasMapping("20"))
        // "99" has no mapping, so hasMapping is false; getMapping is only dereferenced with !! for
        // codes shown to be mapped.
        assertFalse(handler.hasMapping("99"))
        // The link carries both platformEventId and platformModuleId; the null cases below drop
        // the module id or change the path to one no factory makes.
        assertEquals("copenhell://pt/gate/checkin?platformEventId=cph2022&platformModuleId=gate", handler.getMapping("20")!!.deeplink)

        // Each code's link, parsed back into a Uri, yields the fragment for its path: gate
        // check-in for 20, scan-to-win for 21, the pass for 24.
        assertTrue(handler.getFragmentOrNull(Uri.parse(handler.getMapping("20")!!.deeplink)) is PTCheckInFragment)
        assertTrue(handler.getFragmentOrNull(Uri.parse(handler.getMapping("21")!!.deeplink)) is PTScanToWinFragment)
        assertTrue(handler.getFragmentOrNull(Uri.parse(handler.getMapping("24")!!.deeplink)) is PTPassFragment)
        // a check-in link without its module, a module no factory makes
        assertNull(handler.getFragmentOrNull(Uri.parse("copenhell://pt/gate/checkin?platformEventId=cph2022")))
        assertNull(handler.getFragmentOrNull(Uri.parse("copenhell://pt/gate/lottery?platformEventId=cph2022&platformModuleId=gate")))
    }

    /**
     * runBlocking lets the suspending fetchConfig run in a plain test; its last statement is an
     * assertion returning Unit, so the method stays Unit as JUnit requires.
     */
    @Test
    fun aTemplateIsFetchedOnceThenServedFromTheCacheAndAMissingOneIsNotCached() = runBlocking {
        val cache = PTCore.core.cacheFactory.getCacheProvider("cache_json")
        val url = "http://127.0.0.1:8780/pt/templates/checkin.json"
        // Emptied first so the first fetch must reach the server rather than an entry left by an
        // earlier run.
        cache.reset()
        assertTrue(PTRemoteTemplateFetcher(url).fetchConfig().contains("DefaultBadge"))
        // The second fetch equals the entry stored under the same URL: the cache key is the URL
        // string itself.
        assertEquals(PTRemoteTemplateFetcher(url).fetchConfig(), cache.getString(url))

        // once cached, a template needs no server (none listens on port 1)
        cache.storeString("http://127.0.0.1:1/pt/templates/checkin.json", "{\"Title\": {}}")
        assertEquals("{\"Title\": {}}", PTRemoteTemplateFetcher("http://127.0.0.1:1/pt/templates/checkin.json").fetchConfig())

        val missing = "http://127.0.0.1:8780/pt/templates/lottery.json"
        // runCatching turns the failure into a value: the missing template must throw IOException,
        // and has() confirms nothing was stored for its URL.
        assertTrue(runCatching { PTRemoteTemplateFetcher(missing).fetchConfig() }.exceptionOrNull() is IOException)
        assertFalse(cache.has(missing))
    }

    @Test
    fun anExpiredOrRefusedTokenLogsTheAttendeeOut() = runBlocking {
        val api = PTCore.core.getApiForEvent("cph2022")
        // Expiry one minute ahead, so the token is still valid and both token and id read back.
        api.saveRegInfo("1001", "jwt.valid", Date(System.currentTimeMillis() + 60_000))
        assertEquals("jwt.valid", api.getJwtToken())
        assertEquals("1001", api.getAttendeeId())

        // Expiry one minute in the past: the token reads back null and the id empty, so an expired
        // token clears both.
        api.saveRegInfo("1001", "jwt.old", Date(System.currentTimeMillis() - 60_000))
        assertNull(api.getJwtToken())
        assertEquals("", api.getAttendeeId())

        // a token but no attendee the platform knows: refused (401), the attendee is logged out
        api.saveRegInfo("1002", "jwt.unknown", Date(System.currentTimeMillis() + 60_000))
        // isTokenExpired is true here though the date lies ahead; afterwards token and id are
        // cleared just as with a past date.
        assertTrue(api.isTokenExpired())
        assertNull(api.getJwtToken())
        assertEquals("", api.getAttendeeId())
    }
}
