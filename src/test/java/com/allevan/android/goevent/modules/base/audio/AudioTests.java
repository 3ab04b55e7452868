package com.allevan.android.goevent.modules.base.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** What the audio tests do the way a user does: tap a text, open the screen a tap started, read a screen's texts. */
public final class AudioTests {

    private AudioTests() {
    }

    /** Taps the view that shows a text (the first clickable view holding it). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs to the first ancestor with a click listener. It stops at a list's row, because a
        // row takes the list's item click instead.
        while (view != null && !view.hasOnClickListeners() && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        // Null when the text is not shown, or when the climb left the tree without finding a
        // clickable view.
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        // A row with no listener of its own gets the item click the list would give it, with its
        // position and id.
        if (view.getParent() instanceof android.widget.AdapterView && !view.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Idling runs what the click posted.
        idle();
    }

    /** Taps the row of a list that shows a text (laid out or not: a list lays out the rows that fit the screen). */
    public static void tapRow(ListView list, String text) {
        // getView with no view to reuse builds every row, including rows that are not on screen.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                // The row built here is not the one on screen. The item click needs only its
                // position and id.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first: the first TextView whose whole text equals the given one; null if there is
     * none. contentEquals also takes styled text.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen that the last tap on an activity started, with the jobs it queued run (its playlist fetched). */
    public static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        // Each call takes the next intent the activity recorded, so consecutive calls get
        // consecutive screens.
        Intent intent = shadowOf(from).getNextStartedActivity();
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        // Runs the jobs the new screen queued, such as fetching its playlist.
        Host.runJobs();
        return screen;
    }

    /**
     * Opens a link of the info page "Music" (left menu: infos): the row, then the link in its page, which the web view
     * hands to the page's client when the user taps it. Gives the main screen, which starts the link's screen.
     */
    public static MainMobileActivity tapMusicPageLink(String link) {
        MainMobileActivity main = MainMobileActivityTest.openFromLeftMenu("infos");
        tapRow(main.findViewById(android.R.id.list), "Music");
        // Two seconds for the info page to load in its web view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView page = main.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView().findViewById(R.id.web_view);
        Host.tapLink(page, link);
        return main;
    }

    /** The texts a screen shows, its lists' rows all included (a list lays out only the rows that fit the screen). */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        MainMobileActivityTest.collectTexts(activity.getWindow().getDecorView(), texts);
        addRows(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void addRows(View view, List<String> texts) {
        // A list's rows come from its adapter, including off-screen ones; other groups are
        // searched for nested lists. Rows already laid out may appear twice, which contains checks
        // tolerate.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                MainMobileActivityTest.collectTexts(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addRows(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Waits until the device plays a sound whose source ends so. */
    public static void waitForPlaying(String source) {
        Host.waitFor("playing " + source, () -> {
            try {
                String playing = Host.playing();
                // Null means nothing is playing. The checked exception is rethrown unchecked, so
                // the wait fails.
                return playing != null && playing.endsWith(source);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
