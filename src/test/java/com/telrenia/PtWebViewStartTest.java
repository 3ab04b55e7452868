package com.telrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allevan.android.goevent.modules.store.StoreManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import fm.golive.copenhellf6afdf3d.R;

/** The PT web pages from the start: the left menu's registration page, then the device-id pages of the pass page. */
@RunWith(RobolectricTestRunner.class)
public class PtWebViewStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void registrationHandsTheAttendeeToTheAppThenTheAttendeePagesLoadWithIt() throws Exception {
        MainMobileActivity activity = PtTests.register();
        String code = PtTests.qrCode();
        assertTrue(code, code.startsWith("CPH-"));

        // back in the app, the attendee's tags (their registration answers) go to the user-state store
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Map<String, String> userState = new HashMap<>();
        StoreManager.Companion.from(activity).getStore().subscribe(state -> userState.putAll(state.getCustomState().getCustom()));
        PtTests.await(() -> userState.containsKey("pt_tags"));
        assertEquals("[\"WEEKEND\",\"CAMPING\"]", userState.get("pt_tags"));

        for (String page : new String[] {"reserve", "microsite", "photos", "badges", "redirection"}) {
            FragmentActivity screen = PtTests.openFromPassPage(activity, "internal://deviceidwebview/" + page.replace("redirection", "redirection/810000"));
            WebView web = screen.findViewById(R.id.ptwebviewWV);
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8780/pt/web/" + page + "?deviceId="));
            String html = Host.loadPage(web);
            assertTrue(html, html.contains("Attendee 1001") && html.contains(code));
        }
        assertEquals(code, PtTests.qrCode());
    }
}
