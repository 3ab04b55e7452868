/*
 * Robolectric tests of the info pages. Each test walks from the left menu's info list to the media
 * page's web view, taps a link in its HTML and checks what the link starts: a
 * GOOneFragmentActivity built from the started intent, a browser intent, the PDF viewer, an empty
 * state or a server form. Servers start before each test and serverDown(null) runs after each. The
 * public static helpers chain: openFromMediaPage loads the page, checks the link is in it, taps it
 * and hands over to openNext. openNext takes the activity's next started intent, so it must follow
 * the tap that started it.
 */
package com.allevan.android.goevent.modules.editorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.allevan.android.goevent.ViewIds;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.EmptyStateFragment;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.pdfviewer.PdfViewerFragment;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fm.golive.copenhellf6afdf3d.R;

/** The info pages, their HTML and the links in it, and the forms. */
@RunWith(RobolectricTestRunner.class)
public class EditorialStartTest {

    @Before
    public void servers() {
        Host.startServers();
    }

    @After
    public void serverUp() {
        Host.serverDown(null);
    }

    @Test
    public void artistLinkOfAnInfoPageOpensTheArtist() {
        GOOneFragmentActivity artist = openFromMediaPage("internal://artist/1");
        assertTrue(texts(artist).toString(), texts(artist).containsAll(List.of("Iron Hallows", "Heavy metal from Denmark", "Helviti")));
    }

    @Test
    public void secondInfoListOpensAPageWhosePageLinkOpensThatPage() {
        GOOneFragmentActivity list = openFromMediaPage("internal://feature/htmllist/2");
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("Festival rules", "Lost and found")));

        // android.R.id.list is the list of the screen the second info list opened in, not the main
        // activity's.
        ListView rows = list.findViewById(android.R.id.list);
        // Clicking row 1's child view starts the Lost and found page, which openNext builds from
        // the started intent.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        GOOneFragmentActivity lostAndFound = openNext(list);
        WebView page = webView(lostAndFound.getWindow().getDecorView());
        // loadPage gives the page's HTML, so the check looks at markup rather than text drawn on
        // screen.
        assertTrue(Host.loadPage(page).contains("Ask at the info tent"));
        // A link inside that page starts yet another screen, so openNext is applied to
        // lostAndFound, the activity that got the tap.
        Host.tapLink(page, "internal://html/700002");
        String openingHours = Host.loadPage(webView(openNext(lostAndFound).getWindow().getDecorView()));
        assertTrue(openingHours, openingHours.contains("The gates open at 12:00"));
    }

    @Test
    public void websiteLinkOpensTheBrowserAndPdfLinkTheViewer() {
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("infos");
        ListView list = activity.findViewById(android.R.id.list);
        // Row 3 of the info list is the media page; getChildAt(3) needs at least four rows laid
        // out.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webView(activity.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView());
        Host.loadPage(page);

        // url/<text id>: the address the text holds, in the browser
        Host.tapLink(page, "internal://feature/url/700010");
        // getNextStartedActivity takes the intent off the activity's queue, so the PDF tap below
        // is checked against what is started after it.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8780/files/web/copenhell.html", browser.getDataString());

        // a PDF: the viewer downloads it from the server
        Host.tapLink(page, "http://127.0.0.1:8780/files/docs/site-map.pdf");
        // The PDF link starts a GOOneFragmentActivity whose first fragment is the viewer.
        GOOneFragmentActivity viewer = openNext(activity);
        assertTrue(viewer.getSupportFragmentManager().getFragments().get(0) instanceof PdfViewerFragment);
        StatefulView state = viewer.findViewById(ViewIds.stateView);
        // The viewer downloads in the background, so waitFor polls until the StatefulView reaches
        // state 666, the value the form test also checks; then the download has left a non-empty
        // file named temp in the files directory.
        Host.waitFor("the PDF loaded", () -> state.getState() == 666);
        assertTrue(new File(viewer.getFilesDir(), "temp").length() > 0);
    }

    @Test
    public void formShowsTheServersFormAndTheServerKeepsTheAnswers() throws Exception {
        GOOneFragmentActivity form = openFromMediaPage("internal://feature/form");
        WebView web = webView(form.getWindow().getDecorView());
        String page = Host.loadPage(web);
        // The form's HTML comes from the server, so the check looks for the page's heading text
        // and a first_name input.
        assertTrue(page, page.contains("VIP lounge") && page.contains("name=\"first_name\""));
        assertEquals(666, ((StatefulView) form.findViewById(R.id.stateful_view)).getState());

        // submitForm posts the given fields and returns the response HTML, whose answer list shows
        // the first name with the chosen show.
        String answer = Host.submitForm(web, page, Map.of("first_name", "Sofie", "last_name", "Holm", "email", "sofie@example.com", "show", "Iron Hallows"));
        assertTrue(answer, answer.contains("<li>Sofie (Iron Hallows)</li>"));
        // opened again: the form lists the answer the server kept
        String again = Host.loadPage(webView(openFromMediaPage("internal://feature/form").getWindow().getDecorView()));
        assertTrue(again, again.contains("<li>Sofie (Iron Hallows)</li>"));
    }

    @Test
    public void deezerVipLoungeIsEmptyWithTheLiveNationPartner() {
        GOOneFragmentActivity lounge = openFromMediaPage("internal://feature/deezerviplounge");
        // This feature shows an EmptyStateFragment as the screen's first fragment instead of a web
        // page.
        assertTrue(lounge.getSupportFragmentManager().getFragments().get(0) instanceof EmptyStateFragment);
        assertTrue(texts(lounge).toString(), texts(lounge).contains("Nothing here yet"));
    }

    /**
     * From the start: the left menu's info pages, the page "Photos, videos and news" (its HTML shown by the web view),
     * a tap on one of its links. Gives the screen the link opened.
     */
    public static GOOneFragmentActivity openFromMediaPage(String link) {
        return openFromMediaPage(MainMobileActivityTest.startAfterOnboarding(), link);
    }

    /** The same from a started app. */
    public static GOOneFragmentActivity openFromMediaPage(MainMobileActivity activity, String link) {
        // The left menu item is found by its tag; idling five seconds lets the info list load
        // before row 3 is clicked.
        activity.findViewById(R.id.left_menu_content).findViewWithTag("infos").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webView(activity.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView());
        // The link must appear as an href in the page's HTML before it is tapped, so a missing
        // link fails here with the link as message, not later in openNext.
        assertTrue(link, Host.loadPage(page).contains("href=\"" + link + "\""));
        Host.tapLink(page, link);
        return openNext(activity);
    }

    /** The screen an activity started (a fragment shown in GOOneFragmentActivity), created and shown. */
    public static GOOneFragmentActivity openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only screens hosted in GOOneFragmentActivity are accepted, checked by the class name of
        // the intent's component.
        assertEquals(String.valueOf(next), GOOneFragmentActivity.class.getName(), next.getComponent().getClassName());
        // setup() drives the activity through create, start and resume; the idle then runs the
        // fragment work it posted.
        GOOneFragmentActivity screen = Robolectric.buildActivity(GOOneFragmentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        MainMobileActivityTest.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The first web view in a view tree, or null. */
    public static WebView webView(View view) {
        // Depth-first: the view itself, then each child in order, so the first WebView in
        // pre-order wins; a leaf that is no WebView gives null because the loop condition fails at
        // once.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
