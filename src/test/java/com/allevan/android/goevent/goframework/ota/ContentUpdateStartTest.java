package com.allevan.android.goevent.goframework.ota;

import static com.allevan.android.goevent.root.mobile.MainMobileActivityTest.collectTexts;
import static com.allevan.android.goevent.root.mobile.MainMobileActivityTest.screenTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The content update from the start, with the stand-in GoEvent server running. Like every *StartTest it runs in a JVM
 * of its own (app/pom.xml): the app's managers live as long as the process, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateStartTest {

    @BeforeClass
    public static void servers() {
        // One server for the whole class; it is started before any test opens the app.
        Host.startServers();
    }

    @Test
    public void startFetchesTheServersLineupAndASecondRequestWithinTheThrottleFetchesNothing() throws Exception {
        MainMobileActivity activity = MainMobileActivityTest.startAfterOnboarding();
        // Before the update, the bundled lineup lacks the server's band.
        assertFalse(screenTexts(activity).contains("Ashen Monolith"));

        // runJobs gives the job classes it ran; GOUpdateService among them means the update ran.
        assertTrue(Host.runJobs().contains(GOUpdateService.class));

        // the home shows the band that only the server's schedule holds (the grid lays out the cells that fit above
        // the bottom player: look through it)
        RecyclerView grid = activity.findViewById(R.id.grid);
        // Scrolls one position at a time, idling so that each cell is laid out, and stops once the
        // band shows or the cells run out.
        for (int i = 0; i < grid.getAdapter().getItemCount() && !screenTexts(activity).contains("Ashen Monolith"); i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screenTexts(activity).toString(), screenTexts(activity).contains("Ashen Monolith"));
        // and the lineup the show the server moved an hour later
        activity.findViewById(R.id.left_menu_content).findViewWithTag("artists").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            collectTexts(list.getChildAt(i), row);
            if (row.contains("Bleak Furnace")) {
                View child = list.getChildAt(i);
                // The click uses the row's adapter position from getPositionForView, not the child
                // index; the two differ once the list has scrolled.
                list.performItemClick(child, list.getPositionForView(child), list.getItemIdAtPosition(list.getPositionForView(child)));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // "18:30 - 19:30" is the server's time for the show, an hour after the bundled one.
        assertTrue(screenTexts(activity).toString(), screenTexts(activity).containsAll(List.of("Bleak Furnace", "18:30 - 19:30")));

        // the network comes back within the throttle time: ConnectivityReceiver asks for a sync, and nothing is fetched
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Within the throttle time the sync request starts no update job.
        assertFalse(Host.runJobs().contains(GOUpdateService.class));
    }
}
