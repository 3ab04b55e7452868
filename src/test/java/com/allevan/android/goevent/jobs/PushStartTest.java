/*
 * Starts the app past onboarding and waits until a push token is stored. It then runs the pending
 * jobs and checks that the registration service was one of them. Finally it reads the devices list
 * under the notifications path and checks that it contains the stored token.
 */
package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allevan.android.goevent.goframework.firebase.messaging.FirebaseTokenManager;
import com.allevan.android.goevent.goframework.firebase.messaging.GOMessagingRegistrationService;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the device's push token registered with the server at the start. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void theStartRegistersThePushTokenWithTheServer() throws Exception {
        MainMobileActivityTest.startAfterOnboarding();
        Host.waitFor("the push token", () -> FirebaseTokenManager.getStoredToken(context) != null);
        assertTrue(Host.runJobs().contains(GOMessagingRegistrationService.class));

        String tokens = Host.server(NotificationsInboxStartTest.NOTIFICATIONS + "/devices");
        // Wrapping the token in quotes makes the match a whole JSON string, not part of a longer
        // token.
        assertTrue(tokens, tokens.contains("\"" + FirebaseTokenManager.getStoredToken(context) + "\""));
    }
}
