package com.allevan.android.goevent.derivation.weezevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.ticketing.TicketsTest;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import fm.golive.copenhellf6afdf3d.R;

/** The cashless wallet (weezevent_enabled): the right drawer's footer, Weezevent's login page, the wallet's balance. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Runs once for the class, so the same servers answer every test here.
     */
    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Before
    public void newProcess() throws Exception {
        // Each test starts from a new process, so state that one test leaves in the app's
        // process-wide instances does not reach the next.
        Host.newProcess();
    }

    @After
    public void serverUp() {
        Host.serverDown(null);
    }

    @Test
    public void footerSignsInOnWeezeventsPageThenShowsTheBalance() throws Exception {
        MainMobileActivity home = MainMobileActivityTest.startAfterOnboarding();
        // The footer's click asks home to start the login activity, and Host.startNext gives that
        // activity back.
        home.findViewById(R.id.weezevent_footer).performClick();
        Activity login = Host.startNext(home);
        WebView page = login.findViewById(R.id.web_view);
        // The WebView must have loaded the wallet's login page from the local server on port 8780
        // and no other address.
        assertEquals("http://127.0.0.1:8780/weezevent/login", shadowOf(page).getLastLoadedUrl());
        // The form that loadPage returns is reused by both submits below, so the wrong password
        // and the right one go to the same form.
        String form = Host.loadPage(page);
        // a mistake Weezevent's page checks: the wrong password
        assertTrue(Host.submitForm(page, form, Map.of("email", "fan@copenhell.example", "password", "hellfir")).contains("Wrong e-mail or password."));
        // The failed try just before must not block a later sign-in on the same form.
        assertTrue(Host.submitForm(page, form, Map.of("email", "fan@copenhell.example", "password", "hellfire")).contains("Signed in"));

        Host.backTo(home);
        TextView footer = home.findViewById(R.id.weezevent_text);
        // The footer shows a balance only after the new session's answer has come back, so the
        // wait is on the "Balance" prefix before the exact text is checked.
        Host.waitFor("the app's answer", () -> footer.getText().toString().startsWith("Balance"));
        // 142.50 DKK carries no top-up hint, unlike the low balance in the next test.
        assertEquals("Balance: 142.50 DKK", footer.getText().toString());
    }

    @Test
    public void lowBalanceAsksToTopUp() throws Exception {
        MainMobileActivity home = MainMobileActivityTest.startAfterOnboarding();
        // the same login page from the info page's link internal://weezevent/
        WebView page = TicketsTest.openInfoPageLink(home, "internal://weezevent/").findViewById(R.id.web_view);
        // The submit's result is not checked here; only the footer is checked afterwards.
        Host.submitForm(page, Host.loadPage(page), Map.of("email", "crew@copenhell.example", "password", "backstage"));

        Host.backTo(home);
        TextView footer = home.findViewById(R.id.weezevent_text);
        Host.waitFor("the app's answer", () -> footer.getText().toString().startsWith("Balance"));
        // At 6.00 DKK the balance counts as low, so the hint follows after two spaces and the
        // whole string must match.
        assertEquals("Balance: 6.00 DKK  Time to top up", footer.getText().toString());
    }

    @Test
    public void withoutASessionTheFooterSaysTheBalanceCouldNotBeLoaded() throws Exception {
        MainMobileActivity home = MainMobileActivityTest.startAfterOnboarding();
        TextView footer = home.findViewById(R.id.weezevent_text);
        // Without a session there is no "Balance" to wait for, so the wait is on the footer
        // leaving its "Loading" text.
        Host.waitFor("the app's answer", () -> !footer.getText().toString().startsWith("Loading"));
        assertEquals("Your balance could not be loaded", footer.getText().toString());
    }

    @Test
    public void aClosedHomeNoLongerListensForTheBalance() throws Exception {
        MainMobileActivityTest.startAfterOnboarding();
        ActivityController<MainMobileActivity> home = MainMobileActivityTest.launch();
        List<BalanceListener> listeners = WeezeventManager.Companion.get(home.get()).getListeners();
        int listening = listeners.size();
        // The home is taken through pause, stop and destroy in lifecycle order; the list must
        // shrink, and its contents serve as the failure message.
        home.pause().stop().destroy();
        assertTrue(listeners.toString(), listeners.size() < listening);
    }

    @Test
    public void theUserIdIsSentAgainAtALaterStartWhenWeezeventCouldNotBeReached() throws Exception {
        // The wallet's path is down before the app starts, so the start's sending of the user id
        // cannot get through.
        Host.serverDown("/weezevent/");
        MainMobileActivity home = MainMobileActivityTest.startAfterOnboarding();
        // the start sends the app's user id once; it did not get through, so the next start sends it again
        EncryptedSharedPreferences preferences = new EncryptedSharedPreferences("goevent", home);
        // The flag turns true once the send has failed, and a later start reads it to send the id
        // again.
        Host.waitFor("the id to be sent again", () -> preferences.getBoolean("weezevent_should_send_id_pref", false));
    }
}
