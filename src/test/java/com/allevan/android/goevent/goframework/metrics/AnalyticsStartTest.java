package com.allevan.android.goevent.goframework.metrics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.ListView;

import com.allevan.android.goevent.modules.onetrust.OneTrustHelper;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.stream.Collectors;

/**
 * Analytics from the start: the screens a user opens reach the trackers (Firebase Analytics, Quantcast, the Welredor
 * audience engine), once the user gave the Performance consent, and Welredor's rules make the user's segments.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void artistPagesOpenedReachTheTrackersAndPutTheUserInTheLineupSegment() {
        Host.startServers();
        Host.runAppMeasurement();
        // Firebase Analytics logs its event lines under FA only when that tag is loggable at
        // VERBOSE, and the checks below read those lines.
        ShadowLog.setLoggable("FA", Log.VERBOSE); // adb shell setprop log.tag.FA VERBOSE
        // The consent comes before the first screen opens, so that both artist pages are tracked.
        new OTPublishersHeadlessSDK(context).updatePurposeConsent(OneTrustHelper.Category.Performance.getId(), true);

        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        openRow(activity, 1);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back to the list, idled, so that its rows are laid out again before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second artist page is the one the lineup segment's rule needs.
        openRow(activity, 2);

        // Welredor's rules: two artists' pages put the user in the lineup segment (1001), and in no other
        Host.waitFor("the lineup segment", () -> segments(context).equals("1001"));
        // Firebase Analytics: the screens as the current screen, the other metrics as events
        Host.waitFor("Firebase's events", () -> log("FA").contains("name=artist_details,params=Bundle[{item_name=Grave Lanterns"));
        // The FA log is read once its artist_details event shows, then checked for the other
        // artist's screen and event.
        String firebase = log("FA");
        assertTrue(firebase, firebase.contains("Setting current screen to name, class: /detail/artist/4/Bleak Furnace, MainMobileActivity"));
        assertTrue(firebase, firebase.contains("name=artist_details,params=Bundle[{item_name=Bleak Furnace"));
        // Quantcast: each metric
        String quantcast = log("QuantcastClient");
        assertTrue(quantcast, quantcast.contains("sendEvent(Artist.artist_details.4//Bleak Furnace.null)"));
        assertTrue(quantcast, quantcast.contains("sendEvent(Artist.screen_view./detail/artist/2/Grave Lanterns.null)"));
    }

    private static void openRow(MainMobileActivity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // Clicks the row at its own position and idles 5 s so that the detail screen opens and its
        // metrics are sent.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The ids of the segments that Welredor's engine put the user in, as WelredorProvider keeps them */
    public static String segments(Context context) {
        // Gives "" before any segment is reached; otherwise the ids comma-joined, e.g.
        // "1002,1003".
        return context.getSharedPreferences("welredor", Context.MODE_PRIVATE).getString("segments", "");
    }

    /** What the app wrote to the device's log under a tag */
    public static String log(String tag) {
        // Only the messages under this one tag, one per line, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }
}
