/*
 * Opens the social walls from the left menu and checks each tab's web page against the test
 * servers. The first tab's page loads with state 666, and tapping other tabs swaps the page. A tab
 * without an address shows 667 with its empty text, and with the social files path down the page
 * shows 668 and the load error. screen looks up the fragment in R.id.fragment on every call, since
 * a tab tap can replace it. tapTab idles the main looper so the switch has happened before the
 * next read.
 */
package com.allevan.android.goevent.modules.social;

import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import fm.golive.copenhellf6afdf3d.R;

/** The social walls of the left menu: a tab for each network of social_media_order, each its web page. */
@RunWith(RobolectricTestRunner.class)
public class SocialWallsStartTest {

    @Before
    public void servers() {
        Host.startServers();
    }

    @After
    public void serverUp() {
        Host.serverDown(null);
    }

    private static View screen(MainMobileActivity activity) {
        // requireView throws if the fragment has no view, so a missing screen fails right there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView();
    }

    private static void tapTab(MainMobileActivity activity, String title) {
        ArrayList<View> tab = new ArrayList<>();
        // Tabs are matched on their content description, not on visible text.
        activity.getWindow().getDecorView().findViewsWithText(tab, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tab.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowEachNetworksPageAndTheTabWithoutAddressIsEmpty() {
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("network");
        // The tab shown on opening is checked first, before any tap.
        String facebook = Host.loadPage(webView(screen(activity)));
        assertTrue(facebook, facebook.contains("Set times are out!") && facebook.contains("Sabre Tide just landed"));
        assertEquals(666, ((StatefulView) screen(activity).findViewById(R.id.stateful_view)).getState());

        tapTab(activity, "Instagram");
        String instagram = Host.loadPage(webView(screen(activity)));
        assertTrue(instagram, instagram.contains("Helviti is ready for you.") && instagram.contains("The first fans at the gates."));

        // no twitter_url: the code's empty state
        tapTab(activity, "Twitter");
        // This tab has no address, so the state is 667 and the empty text is shown.
        assertEquals(667, ((StatefulView) screen(activity).findViewById(R.id.stateful_view)).getState());
        assertTrue(MainMobileActivityTest.screenTexts(activity).contains("Nothing here yet"));
    }

    @Test
    public void wallThatCannotBeReachedShowsTheError() {
        // Only the social files path is down, so the menu and the screen still open.
        Host.serverDown("/files/social/");
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("network");
        // The page is loaded first so its failure reaches the stateful view before the state is
        // read.
        Host.loadPage(webView(screen(activity)));
        assertEquals(668, ((StatefulView) screen(activity).findViewById(R.id.stateful_view)).getState());
        assertTrue(MainMobileActivityTest.screenTexts(activity).contains("The content could not be loaded. Please try again later."));
    }
}
