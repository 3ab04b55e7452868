/*
 * Posts two notifications, waits for both to be listed and taps one. It then takes the server path
 * down and builds a second notification manager through its private constructor, as a new start
 * would. The check is that this manager lists both notifications from what was kept, with the
 * tapped one marked read.
 */
package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** The inbox keeps what it fetched, and what was read, for the next start (when the server can't be reached). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsKeptStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @After
    public void serverUp() {
        // Runs after each test, including one that fails, so a path taken down during a test does
        // not stay down for later tests.
        Host.serverDown(null);
    }

    @Test
    public void theNextStartListsTheNotificationsKeptWithTheirReadState() throws Exception {
        Host.server(NotificationsInboxStartTest.NOTIFICATIONS, "message", "Gates open at 12:00", "golink", "internal://artist/1");
        Host.server(NotificationsInboxStartTest.NOTIFICATIONS, "message", "Rain is coming: bring a poncho");
        ListView inbox = NotificationsInboxStartTest.openInbox(MainMobileActivityTest.startAfterOnboarding());
        Host.waitFor("the two notifications listed", () -> inbox.getAdapter().getCount() == 2);
        NotificationsInboxStartTest.tap(inbox, "Gates open at 12:00");

        Host.serverDown("/goevent/");
        // This is a fresh instance rather than the shared one from Companion.from. Its list can
        // only come from what the first manager stored, because the server can no longer be
        // reached.
        Constructor<GONotificationManager> nextStart = GONotificationManager.class.getDeclaredConstructor(Context.class);
        nextStart.setAccessible(true);
        List<String> kept = new ArrayList<>();
        for (BaseNotification notification : nextStart.newInstance(context).getSortedNotifications()) {
            // The read state comes from the "unread" member of Gson's JSON tree for the
            // notification. When that is false, " (read)" is appended to the title.
            kept.add(notification.getTitle() + (new Gson().toJsonTree(notification).getAsJsonObject().get("unread").getAsBoolean() ? "" : " (read)"));
        }
        // Sorting makes the comparison independent of the order the manager returns.
        kept.sort(null);
        assertEquals(List.of("Gates open at 12:00 (read)", "Rain is coming: bring a poncho"), kept);
    }
}
