/*
 * Checks which trackers an app action reaches, depending on the OneTrust Performance consent and
 * on ConsentProvider's vendor list. Each test gets a new process and then the servers, gives or
 * withholds consent, and drives the home activity. Results are read from three places:
 * AnalyticsStartTest.segments, the "entries" JSON array in the "welredor" shared preferences, and
 * the log lines under the QuantcastClient and FA tags. In every test that gives consent,
 * givePerformanceConsent runs before any screen opens, so the opening itself is tracked.
 */
package com.allevan.android.goevent.goframework.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.EvidonVendor;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.widget.FavoriteStarView;
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.GlobalScope;

/**
 * The rules under the analytics: Welredor's segment rules over the events, and the consent that each tracker needs.
 * (A process of its own: the trackers' libraries keep process-wide instances.)
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesStartTest {

    /**
     * This is the Robolectric application; the helpers below use it for segments, preferences and
     * system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        Host.newProcess();
        // Here the servers start in each test's setup, after the new process, rather than once for
        // the class.
        Host.startServers();
    }

    @Test
    public void segmentsHoldOnlyWhenTheirRulesDo() {
        givePerformanceConsent();
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        // a favourite: the planner segment (1002); one artist's page is not yet the lineup segment (two pages)
        ListView list = activity.findViewById(android.R.id.list);
        ((FavoriteStarView) list.getChildAt(2)).getRightAccessoryLayout().getChildAt(0).performClick();
        // The two seconds let the favourite's event be tracked before the artist's page opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This opens one artist's page; a single page is below the lineup segment's two pages, so
        // 1002 must stay alone.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // segments is compared whole, so "1002" also shows that no lineup segment was set.
        Host.waitFor("the planner segment", () -> AnalyticsStartTest.segments(context).equals("1002"));
        // a map screen: the wayfinding segment (1003), whose rule asks for the Map feature
        MainMobileActivityTest.tapLeftMenu(activity, "maps");
        // The map screen adds 1003 after 1002, which gives "1002,1003".
        Host.waitFor("the wayfinding segment", () -> AnalyticsStartTest.segments(context).equals("1002,1003"));
    }

    @Test
    public void withoutTheUsersConsentNoTrackerGetsTheScreens() {
        // This lets the measurement library run in this test, so the FA log has a chance to show
        // events if consent were wrongly ignored.
        Host.runAppMeasurement();
        MainMobileActivityTest.openFromLeftMenu("artists");
        // OneTrust's Performance category was never given: the engine's store stays empty, Quantcast and Firebase get nothing
        assertEquals("[]", entries());
        assertEquals("", AnalyticsStartTest.segments(context));
        assertFalse(AnalyticsStartTest.log("QuantcastClient").contains("sendEvent"));
        assertFalse(AnalyticsStartTest.log("FA").contains("origin=app"));
    }

    @Test
    public void aVendorTurnedOffKeepsOnlyItsTrackerOut() {
        givePerformanceConsent();
        // This is a copy made with new ArrayList, so removing WELREDOR changes only what is passed
        // to updateVendors.
        List<EvidonVendor> vendors = new ArrayList<>(ConsentProvider.Companion.from(context).getAllVendors());
        vendors.remove(EvidonVendor.WELREDOR);
        // The update runs in GlobalScope, outside any activity's lifecycle.
        ConsentProvider.Companion.from(context).updateVendors(vendors, GlobalScope.INSTANCE);
        MainMobileActivityTest.openFromLeftMenu("artists");

        // The QuantcastClient tracker still logs the menu event, while the Welredor store stays
        // empty.
        assertTrue(AnalyticsStartTest.log("QuantcastClient"), AnalyticsStartTest.log("QuantcastClient").contains("sendEvent(Menu.menu_item_selected.8/artists.null)"));
        assertEquals("[]", entries());
    }

    @Test
    public void theHomeOpenedAgainAfterTheOnboardingTracksEachMetricOnce() {
        givePerformanceConsent();
        MainMobileActivityTest.start();
        // The home is started, then opened again after onboarding; this is the case where a metric
        // could be tracked twice.
        MainMobileActivityTest.startAfterOnboarding();
        // Clearing the log leaves only what trackMetrics writes below.
        ShadowLog.clear();
        GOAnalyticsManager.Companion.from(context).trackMetrics(MetricsEvent.MapMetrics.createListScreenView());

        // The regex cuts each line from "event " onward down to the text between "event " and "
        // ("; a second tracked metric would leave a second line and break the equality.
        assertEquals("sendEvent(Map.screen_view./map/list.null)", AnalyticsStartTest.log("QuantcastClient").replaceAll("event (.*?) \\(.*", "$1"));
    }

    @Test
    public void aPhoneWhosePlaceIsKnownIsGeolocatedOnce() {
        givePerformanceConsent();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.69350);
        fix.setLongitude(12.60400);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // The fix is stamped with the current time and 10 m accuracy, and it is fed in after the
        // permission is granted and before the home starts.
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        MainMobileActivityTest.startAfterOnboarding();

        Host.waitFor("the geolocated event", () -> entries().contains("\"type\":\"geolocated\""));
        // Two more seconds after the first geolocated entry give a duplicate time to appear before
        // counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Splitting on the marker gives one more piece than there are markers, so 2 means exactly
        // one geolocated entry; more JSON follows the marker, so no trailing empty piece is
        // dropped.
        assertEquals(entries(), 2, entries().split("\"type\":\"geolocated\"").length);
    }

    private void givePerformanceConsent() {
        // A new OneTrust SDK handle gives the Performance category, as the user would in its
        // preference center.
        new OTPublishersHeadlessSDK(context).updatePurposeConsent(OneTrustHelper.Category.Performance.getId(), true);
    }

    private String entries() {
        // This returns the entries JSON stored under "entries" in the "welredor" preferences, or
        // "[]" when none is stored.
        return context.getSharedPreferences("welredor", Context.MODE_PRIVATE).getString("entries", "[]");
    }
}
