package com.allevan.android.goevent.goframework.ota;

import static com.allevan.android.goevent.root.mobile.MainMobileActivityTest.screenTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The content update from the start with no server answering (no stand-in in this JVM: *StartTest classes each have
 * their own, app/pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateWithoutServerStartTest {

    @Test
    public void failedUpdateKeepsTheBundledLineupAndDoesNotHoldBackTheNextRequest() throws Exception {
        MainMobileActivity activity = MainMobileActivityTest.startAfterOnboarding();

        // The update job still runs; it only finds no server answering.
        assertTrue(Host.runJobs().contains(GOUpdateService.class));

        List<String> texts = screenTexts(activity);
        // The bundled band stays, and the server's band never arrives.
        assertTrue(texts.toString(), texts.contains("Iron Hallows"));
        assertFalse(texts.contains("Ashen Monolith"));
        // the failed update is not counted as a sync: the network coming back asks again at once
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The failed run records no sync, so unlike the throttled case in ContentUpdateStartTest,
        // the network's return starts the job again at once.
        assertTrue(Host.runJobs().contains(GOUpdateService.class));
    }
}
