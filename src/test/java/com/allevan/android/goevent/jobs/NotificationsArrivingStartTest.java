package com.allevan.android.goevent.jobs;

import android.widget.ListView;

import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The inbox is open when the festival's notifications arrive (the start's fetch answers late): the list shows them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsArrivingStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void notificationsThatArriveWhileTheInboxIsOpenAreListed() throws Exception {
        ListView inbox = NotificationsInboxStartTest.openInbox(MainMobileActivityTest.startAfterOnboarding());
        // These notifications are posted only after the inbox is already open.
        Host.server(NotificationsInboxStartTest.NOTIFICATIONS, "message", "Gates open at 12:00");
        Host.server(NotificationsInboxStartTest.NOTIFICATIONS, "message", "Rain is coming: bring a poncho");
        // the fetch that the manager makes at the start, answered now
        Method fetch = GONotificationManager.class.getDeclaredMethod("fetchNotifications");
        fetch.setAccessible(true);
        fetch.invoke(GONotificationManager.Companion.from(RuntimeEnvironment.getApplication()));
        // The open list has to pick up the new data without the inbox being reopened.
        Host.waitFor("the two notifications listed", () -> inbox.getAdapter().getCount() == 2);
    }
}
