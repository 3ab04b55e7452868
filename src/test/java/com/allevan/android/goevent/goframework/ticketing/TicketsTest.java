/*
 * Drives the account's tickets screen end to end. Each test switches the festival to the showclix
 * sign-in before it runs and back after it. It then opens the left menu's Info page, follows the
 * showclix_tickets link in its WebView, and reads the screen that link starts. Signed in, the
 * pages of the screen's ViewPager2 are shown one by one and their visible texts collected; signed
 * out, the link leads to the sign-in step. openInfoPageLink and both ticketTexts overloads are
 * public static.
 */
package com.allevan.android.goevent.goframework.ticketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.allevan.android.goevent.ViewIds;
import com.allevan.android.goevent.goframework.authentication.AccountTest;
import com.allevan.android.goevent.modules.base.audio.AudioTests;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** The account's tickets (showclix_tickets), reached from the info page's "My tickets" link. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    /**
     * Servers start once for the class, while the sign-in switch runs before and after every test.
     */
    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Before
    public void showclixFestival() throws Exception {
        // Paired with the @After reset, so that a failing test does not leave later tests with the
        // showclix sign-in.
        AccountTest.useShowclix(true);
    }

    @After
    public void bundledSignIn() throws Exception {
        AccountTest.useShowclix(false);
    }

    @Test
    public void myTicketsSignedInListsEachTicketWithItsCode() throws Exception {
        // signIn gives back the home, already signed in.
        MainMobileActivity home = AccountTest.signIn();
        Activity tickets = openInfoPageLink(home, "internal://feature/showclix_tickets");
        List<String> texts = ticketTexts(tickets);
        // containsAll ignores order and any other texts on the pages.
        assertTrue(texts.toString(), texts.containsAll(List.of("Copenhell 2022 - 3-day pass", "CH22-3D-104733",
                "Camping - Hell's Kitchen", "CH22-CAMP-2210", "Copenhell 2022 - Wednesday warm-up", "VOID")));
    }

    @Test
    public void myTicketsSignedOutLeadsToTheEmailStep() throws Exception {
        // Without signIn, the same link opens the onboarding step whose title reads Sign in.
        Activity step = openInfoPageLink(MainMobileActivityTest.startAfterOnboarding(), "internal://feature/showclix_tickets");
        assertEquals("Sign in", ((TextView) step.findViewById(ViewIds.onboarding_title)).getText().toString());
    }

    /** The left menu's Info, its page "Tickets, food and more", and a tap on one of its links: gives what the link opened. */
    public static Activity openInfoPageLink(MainMobileActivity home, String link) throws Exception {
        // The tag infos selects the Info entry of the left menu, and the idling lets the page's
        // list load.
        home.findViewById(R.id.left_menu_content).findViewWithTag("infos").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = home.findViewById(android.R.id.list);
        AudioTests.tapRow(list, "Tickets, food and more");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The page may open as a new activity or stay in the home; peekNextStartedActivity decides
        // which one is read.
        Activity page = shadowOf(home).peekNextStartedActivity() != null ? Host.startNext(home) : home;
        WebView web = page.findViewById(R.id.web_view);
        // loadPage gives the page's HTML, which is checked for an anchor with exactly this href
        // before it is tapped.
        String html = Host.loadPage(web);
        assertTrue(html, html.contains("href=\"" + link + "\""));
        Host.tapLink(web, link);
        // The link's target is started as the next activity and given back.
        return Host.startNext(page);
    }

    /** The tickets screen: waits for its tickets and gives the texts of its pages. */
    public static List<String> ticketTexts(Activity screen) throws Exception {
        ViewPager2 pager = screen.findViewById(R.id.tickets_pager);
        // The adapter is set only once the app's answer arrives, so the wait polls for it, and the
        // extra second lets the pages lay out.
        Host.waitFor("the app's answer", () -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = new ArrayList<>();
        // The only child of ViewPager2 is its inner RecyclerView, whose layout manager gives each
        // page's view by its position.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        for (int i = 0; i < pager.getAdapter().getItemCount(); i++) {
            // Jumping without a smooth scroll and then idling lays out page i before
            // findViewByPosition reads it.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View page = pages.getLayoutManager().findViewByPosition(i);
            collectVisibleTexts(page, texts);
        }
        return texts;
    }

    public static List<String> ticketTexts(Intent ticketsScreen) throws Exception {
        // Builds the activity named by the intent's component through Robolectric and reads it
        // like a started screen. A class that cannot be found throws ClassNotFoundException.
        Activity screen = Robolectric.buildActivity(Class.forName(ticketsScreen.getComponent().getClassName()).asSubclass(Activity.class), ticketsScreen).setup().get();
        return ticketTexts(screen);
    }

    private static void collectVisibleTexts(View view, List<String> texts) {
        // Hidden or gone views are skipped together with their whole subtree, so only what is
        // shown is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth-first in child order, so the texts keep their order within a
        // page.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectVisibleTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
