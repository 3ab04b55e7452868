package com.telrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.jobs.Lineup;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.telrenia.module.eventpass.scanner.PTScannerFragment;
import com.telrenia.module.ptcheckin.PTCheckInFragment;
import com.telrenia.module.ptcore.media.PTMediaView;
import com.telrenia.module.scantowin.PTScanToWinFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The PT code scanner from the start (left menu): a scanned code is looked up among the deep-link codes (text 813099)
 * and opens its module, the gate's check-in and the scan-to-win game; an unknown code is said to be unknown.
 */
@RunWith(RobolectricTestRunner.class)
public class PtScannerStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void gateCodeChecksInAndASecondScanGetsTheAnswerForIt() throws Exception {
        MainMobileActivity activity = PtTests.register();
        List<String> first = scan(activity, "20", PTCheckInFragment.class);
        // Only the start of the last line is fixed, so only that prefix is checked.
        assertTrue(first.toString(), first.contains("Welcome, attendee 1001!") && first.get(first.size() - 1).startsWith("Checked in at gate, "));

        // a tap on the check-in closes it, back to the scanner; and the same code again
        view(activity).performClick();
        PtTests.await(() -> PtTests.ptFragment(activity) instanceof PTScannerFragment);
        // The same code scanned again: the server already has the check-in, so the answer differs.
        List<String> second = scan(activity, "20", PTCheckInFragment.class);
        assertTrue(second.toString(), second.contains("Already checked in") && second.get(second.size() - 1).startsWith("You checked in at gate, "));
    }

    @Test
    public void prizeCodeWinsThenTheScanToWinLinkLoses() throws Exception {
        MainMobileActivity activity = PtTests.register();
        // Scan-to-win answers with a toast, not texts. The scan helper waits for that toast.
        scan(activity, "21", PTScanToWinFragment.class);
        assertEquals("You won a Copenhell beer horn! Pick it up at the merch tent.", ShadowToast.getTextOfLatestToast());

        FragmentActivity game = PtTests.openFromPassPage(activity, "internal://ptroute/ptthuziscancode/813021");
        PtTests.await(() -> PtTests.ptFragment(game) instanceof PTScanToWinFragment && picture(game) != null);
        // played before: no prize this time, the game shows its loser picture (3:2, the winner's is square)
        assertEquals(1, ShadowToast.shownToastCount());
        // The width-to-height ratio must be 1.5 within 0.05. A 600 by 400 loser picture gives 1.5;
        // a square winner picture gives 1.0 and fails.
        assertEquals(1.5, (double) picture(game).getIntrinsicWidth() / picture(game).getIntrinsicHeight(), 0.05);
    }

    @Test
    public void unknownCodeIsSaidToBeUnknown() throws Exception {
        MainMobileActivity activity = PtTests.openFromLeftMenuAfterOnboarding("ptthuziscanner");
        // The code is not among the deep-link codes.
        Host.scanCode((PTScannerFragment) PtTests.ptFragment(activity), "HELL-666");
        assertEquals("Unknown code: HELL-666", ShadowToast.getTextOfLatestToast());
        // An unknown code opens nothing, so the scanner stays.
        assertTrue(PtTests.ptFragment(activity) instanceof PTScannerFragment);
    }

    @Test
    public void scannerIsShownAgainWhenThePhoneIsTurned() {
        // Onboarding is marked finished before launch, so the start goes straight to the main
        // screen with its left menu.
        new EncryptedSharedPreferences("goevent", RuntimeEnvironment.getApplication()).edit().putBoolean(PreferenceKeys.onboardingIsFinishedKey(), true).apply();
        ActivityController<MainMobileActivity> controller = MainMobileActivityTest.launch();
        PtTests.tapLeftMenu(controller.get(), "ptthuziscanner");
        // turned: the screen is made again from its saved state, the scanner shown in its place
        controller.recreate();
        // Lets the rebuilt screen's fragment transactions run before it is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment scanner = PtTests.ptFragment(controller.get());
        // isShown requires the scanner to be visible, not only restored.
        assertTrue(String.valueOf(scanner), scanner instanceof PTScannerFragment && scanner.requireView().isShown());
    }

    /** Opens the left menu's scanner, scans a code and gives the texts of the screen it opens, once it has its answer. */
    private static List<String> scan(MainMobileActivity activity, String code, Class<? extends Fragment> opens) throws Exception {
        PtTests.tapLeftMenu(activity, "ptthuziscanner");
        Host.scanCode((PTScannerFragment) PtTests.ptFragment(activity), code);
        // "heck" matches "Checked in at gate" and "Already checked in" alike. && binds tighter
        // than ||, so scan-to-win, which shows no such text, is done at its first toast.
        PtTests.await(() -> opens.isInstance(PtTests.ptFragment(activity)) && PtTests.texts(view(activity)).stream().anyMatch(t -> t.contains("heck"))
                || opens == PTScanToWinFragment.class && ShadowToast.shownToastCount() > 0);
        return PtTests.texts(view(activity));
    }

    private static Drawable picture(FragmentActivity game) {
        // The drawable is null until the game's media has loaded.
        return Lineup.find(PtTests.ptFragment(game).requireView(), PTMediaView.class).getImgView().getDrawable();
    }

    private static View view(MainMobileActivity activity) {
        return PtTests.ptFragment(activity).requireView();
    }
}
