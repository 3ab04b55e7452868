package com.allevan.android.goevent.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.widget.FavoriteStarView;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's taps on the rows of a list screen (the lineup, the stages, the info pages): the row that shows a title, as
 * the list's adapter makes it for its position (the list scrolled to it).
 */
public final class Lineup {

    private Lineup() {
    }

    /** Taps the row's star. */
    public static void star(ListView list, String title) {
        int position = position(list, title);
        ((FavoriteStarView) list.getAdapter().getView(position, null, list)).getRightAccessoryLayout().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the row: its detail screen opens. */
    public static void open(ListView list, String title) {
        int position = position(list, title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static int position(ListView list, String title) {
        for (int position = 0; position < list.getCount(); position++) {
            List<String> texts = new ArrayList<>();
            MainMobileActivityTest.collectTexts(list.getAdapter().getView(position, null, list), texts);
            if (texts.contains(title)) {
                return position;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
