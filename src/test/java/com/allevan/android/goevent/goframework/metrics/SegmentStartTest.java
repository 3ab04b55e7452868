package com.allevan.android.goevent.goframework.metrics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.allevan.android.goevent.ViewIds;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity;
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Segment, in a festival whose configuration turns it on (segmentio_enabled; off in the bundled one), with the
 * Performance consent: the user's traits at the start, and the Live Nation onboarding step's answer, which also gives
 * Segment its vendor consent, reach Segment's server in its next batch.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theLiveNationStepsAnswerReachesSegment() throws Exception {
        Host.startServers();
        Host.runAppMeasurement();
        // as a content update would
        SqliteDatabaseManager.getInstance(context).getDatabase()
                .execSQL("UPDATE AppConfiguration SET value = 'true' WHERE config_key = 'segmentio_enabled'");
        // The switch is turned on and flushed before the onboarding starts, so the onboarding's
        // answer is handled with Segment on.
        ConfigManager.getInstance(context).flush(context);
        new OTPublishersHeadlessSDK(context).updatePurposeConsent(OneTrustHelper.Category.Performance.getId(), true);
        OnboardingActivity onboarding = MainMobileActivityTest.startOnboarding();
        // The positive answer on the Live Nation step is what the "accept_push":"true" check below
        // expects.
        onboarding.findViewById(ViewIds.onboarding_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Segment sends its queue every 30 seconds
        String messages = "[]";
        // Polls every 500 ms for up to 60 s, twice the 30 s send period, so at least one batch
        // falls inside. The loop starts from "[]", so the first poll always runs.
        for (long end = System.currentTimeMillis() + 60_000; !messages.contains("livenation_fans") && System.currentTimeMillis() < end; Thread.sleep(500)) {
            messages = Host.server("segment/v1/import");
        }
        assertTrue(messages, messages.contains("\"event\":\"livenation_fans\""));
        assertTrue(messages, messages.contains("\"accept_push\":\"true\""));
        // The identify call carries the user's traits from the start.
        assertTrue(messages, messages.contains("\"type\":\"identify\""));
    }
}
