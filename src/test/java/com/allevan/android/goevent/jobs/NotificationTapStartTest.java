/*
 * Posts one notification that links to an artist and launches the app with onboarding already
 * marked finished. It waits until the notification manager holds that one notification. It then
 * pauses the activity and hands it a new intent carrying the notification's id and the sent flag,
 * as a system notification tap would. After resuming, it checks that the screen opened from it
 * shows the artist.
 */
package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** A tap on the system notification of one of the festival's notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void aTapOnANotificationOpensIt() throws Exception {
        Host.server(NotificationsInboxStartTest.NOTIFICATIONS, "message", "Iron Hallows play an extra song tonight",
                "golink", "internal://artist/1");
        // The flag is written before launch() so that the first screen shown is the main one, not
        // onboarding.
        new EncryptedSharedPreferences("goevent", context).edit()
                .putBoolean(PreferenceKeys.onboardingIsFinishedKey(), true).apply();
        ActivityController<MainMobileActivity> app = MainMobileActivityTest.launch();
        GONotificationManager notifications = GONotificationManager.Companion.from(context);
        // The id read next comes from the manager's own list, so the test waits until the fetch
        // has filled it with exactly the one posted notification.
        Host.waitFor("the notification fetched", () -> notifications.getSortedNotifications().size() == 1);
        String id = notifications.getSortedNotifications().get(0).getId();

        // the app in the background, the system notification's intent (GONotificationManager.showSystemNotification)
        app.pause().newIntent(new Intent(context, MainMobileActivity.class)
                .putExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID", id)
                .putExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).resume();
        // Two seconds of main-looper time let the resumed activity handle the intent and open the
        // linked screen before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> opened = MainMobileActivityTest.openedTexts(app.get());
        assertTrue(opened.toString(), opened.contains("Iron Hallows"));
    }
}
