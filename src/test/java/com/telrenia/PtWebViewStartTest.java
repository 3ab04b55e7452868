/*
 * Drives the registration web page, then each device-id page of the pass page, through the app.
 * After registration it checks that the attendee's tags reach the user-state store on resume and
 * that every page shows the attendee and the same QR code. Last, with the web path down, a page
 * load fails with exactly one error dialog, and its positive button reloads the page once the path
 * is up again. The steps depend on order: registration first, then the pages, then the failure.
 */
package com.telrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allevan.android.goevent.modules.store.StoreManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The PT web pages from the start: the left menu's registration page, then the device-id pages of the pass page, and a
 * page that can't be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PtWebViewStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void registrationHandsTheAttendeeToTheAppThenTheAttendeePagesLoadWithIt() throws Exception {
        // Registration retries the page load up to three times until a token with a future expiry
        // is saved.
        MainMobileActivity activity = PtTests.register();
        String code = PtTests.qrCode();
        assertTrue(code, code.startsWith("CPH-"));

        // back in the app, the attendee's tags (their registration answers) go to the user-state store
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Map<String, String> userState = new HashMap<>();
        // Each emitted state's custom map is copied into userState; putAll keeps earlier keys, so
        // the wait ends once any emission has carried pt_tags.
        StoreManager.Companion.from(activity).getStore().subscribe(state -> userState.putAll(state.getCustomState().getCustom()));
        PtTests.await(() -> userState.containsKey("pt_tags"));
        // The tags arrive as one JSON array string, not as separate entries.
        assertEquals("[\"WEEKEND\",\"CAMPING\"]", userState.get("pt_tags"));

        for (String page : new String[] {"reserve", "microsite", "photos", "badges", "redirection"}) {
            FragmentActivity screen = PtTests.openFromPassPage(activity, "internal://deviceidwebview/" + page.replace("redirection", "redirection/810000"));
            WebView web = screen.findViewById(R.id.ptwebviewWV);
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8780/pt/web/" + page + "?deviceId="));
            // loadPage gives the page's HTML; it gives null when the load fails, as checked
            // further down.
            String html = Host.loadPage(web);
            assertTrue(html, html.contains("Attendee 1001") && html.contains(code));
            if (page.equals("redirection")) {
                // handed the attendee's data, the page goes on to its address (text 810000)
                PtTests.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8780/pt/web/registration?deviceId="));
            }
        }
        // After all five pages the QR code is still the one read right after registration.
        assertEquals(code, PtTests.qrCode());

        // a page that can't be loaded says so, once; its Reload loads it again, with no error left
        Host.serverDown("/pt/web/");
        FragmentActivity screen = PtTests.openFromPassPage(activity, "internal://deviceidwebview/microsite");
        assertNull(Host.loadPage(screen.findViewById(R.id.ptwebviewWV)));
        // Only dialogs still showing are counted; exactly one means the failure was reported once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The content could not be loaded. Please try again later.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The path is brought back before the tap, so the reload it starts can succeed.
        Host.serverDown(null);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String html = Host.loadPage(screen.findViewById(R.id.ptwebviewWV));
        assertTrue(html, html.contains("Attendee 1001"));
        // No dialog is left showing: the error was dismissed and the reload raised no new one.
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }
}
