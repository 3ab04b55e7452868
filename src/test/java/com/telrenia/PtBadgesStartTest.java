/*
 * Registers an attendee, opens the badge circuit from the pass page and checks that it lists five
 * badges. After waiting for the pictures of the first two items, it taps each of them and checks
 * the texts of the dialog that opens, the earned badge first and then an unearned one. PtTests
 * supplies registration, navigation, waiting and text collection, and badges and picture find the
 * list and an item's image through the current fragment.
 */
package com.telrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.start.Host;
import com.telrenia.module.ptbadges.ui.ptbadge.PTBadgeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The PT badge circuit from the start (the pass page's link): the circuit's badges with their pictures, each told on a
 * tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PtBadgesStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void circuitListsItsBadgesAndATapTellsTheBadge() throws Exception {
        MainMobileActivity activity = PtTests.register();
        FragmentActivity screen = PtTests.openFromPassPage(activity, "internal://feature/ptthuzibadge/festival");
        // The && short-circuits, so badges(screen), whose requireView throws when there is no
        // view, runs only once the badge fragment is in place.
        PtTests.await(() -> PtTests.ptFragment(screen) instanceof PTBadgeFragment && badges(screen).getAdapter() != null);
        RecyclerView badges = badges(screen);
        assertEquals(5, badges.getAdapter().getItemCount());
        // the pictures of the earned badge (registered) and of an unearned one (gate), from the stand-in's https server
        PtTests.await(() -> picture(badges, 0) != null && picture(badges, 1) != null);

        // Positions 0 and 1 must hold the earned and the unearned badge, matching the texts
        // checked below.
        for (int position : new int[] {0, 1}) {
            View badge = badges.getLayoutManager().findViewByPosition(position);
            // The item's centre in the RecyclerView's own coordinates, as its dispatchTouchEvent
            // expects; an item at left 0 that is 200 wide gives x 100.
            float x = badge.getLeft() + badge.getWidth() / 2f;
            float y = badge.getTop() + badge.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // A tap: DOWN, then UP 50 ms later at the same point, both events with the same down
            // time.
            badges.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            badges.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            PtTests.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            List<String> told = PtTests.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(told.toString(), told.containsAll(position == 0 ? List.of("Hellraiser", "Registered your wristband.")
                    : List.of("Gate crasher", "Checked in at the gate.")));
            // Dismissed so that the next pass waits for the new dialog instead of finding this one
            // still showing.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /**
     * Casts the item view itself to ImageView; the await above polls this until the drawable is
     * not null.
     */
    private static Drawable picture(RecyclerView badges, int position) {
        return ((ImageView) badges.getLayoutManager().findViewByPosition(position)).getDrawable();
    }

    private static RecyclerView badges(FragmentActivity screen) {
        return PtTests.ptFragment(screen).requireView().findViewById(R.id.badgeView);
    }
}
