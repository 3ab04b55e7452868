package com.allevan.android.goevent.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.widget.FavoriteStarView;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * A user's taps on the rows of a list screen (the lineup, the stages, the info pages): the row that shows a title, as
 * the list's adapter makes it for its position (the list scrolled to it).
 */
public final class Lineup {

    private Lineup() {
    }

    /** Taps the row's star. */
    public static void star(ListView list, String title) {
        // The star is the first child of the row's right accessory. The click goes to a row the
        // adapter builds fresh for that position.
        int position = position(list, title);
        ((FavoriteStarView) list.getAdapter().getView(position, null, list)).getRightAccessoryLayout().getChildAt(0).performClick();
        // A second of idling lets the star's change settle before the caller runs jobs or reads
        // the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the row: its detail screen opens (in an activity of its own, or in place of the list). Gives its view. */
    public static View open(ListView list, String title) {
        int position = position(list, title);
        // The click goes through the list's item listener, with the row's id as the list reports
        // it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity activity = (Activity) list.getContext();
        // A recorded intent means the detail opens in an activity of its own. Robolectric only
        // records the intent, so Host.startNext has to launch it.
        if (shadowOf(activity).peekNextStartedActivity() != null) {
            activity = Host.startNext(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return activity.getWindow().getDecorView();
        }
        // With no activity started, the detail has replaced the list in the R.id.fragment
        // container.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment).requireView();
    }

    /** The texts a screen shows. */
    public static List<String> texts(View screen) {
        List<String> texts = new ArrayList<>();
        MainMobileActivityTest.collectTexts(screen, texts);
        return texts;
    }

    /** The view of a screen that shows a text (a button). */
    public static View withText(View screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Failing with the screen's texts shows what was there when the expected button is
        // missing.
        if (views.isEmpty()) {
            throw new AssertionError("no " + text + " in " + texts(screen));
        }
        return views.get(0);
    }

    /** The first view of a type on a screen. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The search is depth first, checking the view itself before its children. It returns null
        // when nothing on the screen is of the type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int position(ListView list, String title) {
        Host.waitFor("row " + title, () -> rowOf(list, title) >= 0); // the list's loader runs in the background
        // The wait only answers yes or no, so the row is looked up once more to get its position.
        return rowOf(list, title);
    }

    private static int rowOf(ListView list, String title) {
        for (int position = 0; position < list.getCount(); position++) {
            List<String> texts = new ArrayList<>();
            // Rows are built with no recycled view, so rows scrolled off screen are searched too.
            // The method returns -1 when no row shows the title.
            MainMobileActivityTest.collectTexts(list.getAdapter().getView(position, null, list), texts);
            if (texts.contains(title)) {
                return position;
            }
        }
        return -1;
    }
}
