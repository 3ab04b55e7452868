package com.telrenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.telrenia.module.ptcore.PTCore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.golive.copenhellf6afdf3d.R;

/** The PT staging switch (text 800500): once the content turns it on, the PT modules run on the staging platform. */
@RunWith(RobolectricTestRunner.class)
public class PtStagingStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void switchOnPointsThePtModulesAtStaging() throws Exception {
        MainMobileActivity start = MainMobileActivityTest.startAfterOnboarding();
        // Before the switch, calls go to the production path.
        assertEquals("http://127.0.0.1:8780/pt/api/", PTCore.Companion.getCore().getEndpoint());

        // the content turns the switch on; the PT core starts again with the project
        SqliteDatabaseManager.getInstance(start).getDatabase().execSQL("UPDATE Texts SET value = 'true' WHERE foreign_id = 800500");
        // The flush comes before the broadcast, so the restart reads the new text rather than one
        // held from before.
        TextManager.getInstance(start).flush(start);
        LocalBroadcastManager.getInstance(start).sendBroadcast(new Intent("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED"));
        // The broadcast is delivered on the main looper. Idling runs the restart before the
        // endpoint is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8780/pt-staging/api/", PTCore.Companion.getCore().getEndpoint());

        // the attendee's calls go to staging: registered there, the badge circuit comes from it
        MainMobileActivity activity = PtTests.register();
        FragmentActivity screen = PtTests.openFromPassPage(activity, "internal://feature/ptthuzibadge/festival");
        PtTests.await(() -> PtTests.ptFragment(screen) != null && ((RecyclerView) PtTests.ptFragment(screen).requireView().findViewById(R.id.badgeView)).getAdapter() != null);
        // Staging's badge circuit has five items.
        assertEquals(5, ((RecyclerView) PtTests.ptFragment(screen).requireView().findViewById(R.id.badgeView)).getAdapter().getItemCount());
    }
}
