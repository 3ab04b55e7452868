/*
 * Posts three notifications to the notifications path, opens the inbox from the menu bar and
 * checks that all three are listed. It then taps each one. One with only an internal link opens
 * the artist. One with an extra message opens a full HTML page, and the page's button link starts
 * a screen carrying that content. One with a web link passes its URL through unchanged. The other
 * inbox tests share NOTIFICATIONS, openInbox and tap.
 */
package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.allevan.android.goevent.ViewIds;
import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** The notifications inbox (right drawer, second tab) with what the festival sent (the stand-in's back office). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsInboxStartTest {

    /**
     * The server path the notification tests post to and read from; the push test reads its
     * devices sub-path.
     */
    static final String NOTIFICATIONS = "goevent/copenhell-2022/notifications";

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void theFestivalsNotificationsAreListedAndOpened() throws Exception {
        Host.server(NOTIFICATIONS, "message", "Gates open at 12:00", "extra_message", "<p>Bring your ticket on your phone.</p>",
                "button_label", "Getting there", "golink", "internal://html/700001");
        Host.server(NOTIFICATIONS, "message", "Iron Hallows sign at the merch tent", "golink", "internal://artist/1");
        Host.server(NOTIFICATIONS, "message", "Half price on the merch", "golink", "https://copenhell.example/tilbud-50%");
        MainMobileActivity activity = MainMobileActivityTest.startAfterOnboarding();
        ListView inbox = openInbox(activity);
        // The list is filled by a fetch that answers later, so the count is polled instead of read
        // once.
        Host.waitFor("the three notifications listed", () -> inbox.getAdapter().getCount() == 3);
        // titles() sorts its result, so the expected list is alphabetical whatever order the inbox
        // shows.
        assertEquals(List.of("Gates open at 12:00", "Half price on the merch", "Iron Hallows sign at the merch tent"), titles(inbox));

        // a notification with a link only opens what it links to
        tap(inbox, "Iron Hallows sign at the merch tent");
        // peekNextStartedActivity leaves the intent queued, so waiting on it only confirms that
        // the tap has started something.
        Host.waitFor("the link opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        List<String> artist = MainMobileActivityTest.openedTexts(activity);
        assertTrue(artist.toString(), artist.contains("Iron Hallows"));

        // one with a text opens in full, and its button follows its link
        tap(inbox, "Gates open at 12:00");
        // Robolectric records started intents without launching them, so open() builds the page's
        // activity from the popped intent.
        Activity page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WebView web = page.findViewById(R.id.alert_content);
        // The WebView shadow keeps the HTML from the last loadDataWithBaseURL call, so the page is
        // checked without rendering it.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Gates open at 12:00") && html.contains("Bring your ticket on your phone.") && html.contains("Getting there"));
        // The page's web client is called directly with the button's link, standing in for a tap
        // on the button inside the HTML.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "internal://html/700001");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Bundle args = link.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS");
        assertTrue(String.valueOf(args), args.getString("com.allevan.android.goevent.extra.CONTENT").contains("Getting there"));

        // a web link opens as it is written, a lone '%' in it too
        Host.backTo(activity);
        tap(inbox, "Half price on the merch");
        args = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS");
        assertEquals("https://copenhell.example/tilbud-50%", args.getString("com.allevan.android.goevent.extra.URL"));
    }

    /** Taps the menu bar's favourites and notifications button, then the drawer's Notifications tab. */
    static ListView openInbox(MainMobileActivity activity) {
        // The first tap opens the right drawer and the second selects its Notifications tab. Both
        // views are found by content description, not by text.
        tapDescribed(activity, "Favourites and notifications");
        tapDescribed(activity, "Notifications");
        return activity.findViewById(ViewIds.notifications_list);
    }

    /**
     * Clicks the first view whose content description contains the text. If no view matches,
     * get(0) throws. Two seconds of looper time let the click's effects run.
     */
    private static void tapDescribed(MainMobileActivity activity, String description) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static List<String> titles(ListView inbox) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < inbox.getAdapter().getCount(); i++) {
            titles.add(((BaseNotification) inbox.getAdapter().getItem(i)).getTitle());
        }
        titles.sort(null);
        return titles;
    }

    /**
     * Matches on the item's title and clicks with its index as both position and id. A missing
     * title fails with an AssertionError that names it.
     */
    static void tap(ListView inbox, String title) {
        for (int i = 0; i < inbox.getAdapter().getCount(); i++) {
            if (((BaseNotification) inbox.getAdapter().getItem(i)).getTitle().equals(title)) {
                inbox.performItemClick(inbox.getAdapter().getView(i, null, inbox), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /**
     * Creates, starts, resumes and shows the activity class named in the intent's component,
     * passing it that intent, then idles two seconds.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }
}
