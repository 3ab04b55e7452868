/*
 * Starts the app past onboarding with no notification posted, opens the inbox and waits two
 * seconds. It then checks three things: the server's notification list is empty, the inbox adapter
 * has no rows, and the view that holds the inbox shows the empty-state title and hint.
 */
package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** The notifications inbox when the festival has sent nothing. */
@RunWith(RobolectricTestRunner.class)
public class EmptyNotificationsInboxStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void anEmptyInboxSaysSo() throws Exception {
        MainMobileActivity activity = MainMobileActivityTest.startAfterOnboarding();
        ListView inbox = NotificationsInboxStartTest.openInbox(activity);
        String served = Host.server(NotificationsInboxStartTest.NOTIFICATIONS);
        // The deadline is 2_000_000_000 nanoseconds, or two seconds, ahead. An empty list leaves
        // no row count to wait for, so a fixed span gives the start's fetch time to answer.
        long fetched = System.nanoTime() + 2_000_000_000L;
        Host.waitFor("the inbox fetched", () -> System.nanoTime() > fetched);

        assertTrue(served, served.contains("\"l\":[]"));
        assertEquals(0, inbox.getAdapter().getCount());
        List<String> texts = new ArrayList<>();
        MainMobileActivityTest.collectTexts(((View) inbox.getParent().getParent()).findViewById(R.id.stateful_view), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("No notifications", "News from the festival will show up here.")));
    }
}
