package com.allevan.android.goevent.goframework.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.allevan.android.goevent.ViewIds;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.ticketing.TicketsFragment;
import com.allevan.android.goevent.goframework.ticketing.TicketsTest;
import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * Sign-in with Showclix (text 800000 "true"): the right drawer's account view, the e-mail step, the magic link that the
 * stand-in Showclix mails and Android hands back to the app, sign-out in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A member of the stand-in Showclix, with tickets */
    public static final String FAN = "fan@copenhell.example";

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Before
    public void showclixFestival() throws Exception {
        useShowclix(true);
    }

    @After
    public void bundledSignIn() throws Exception {
        useShowclix(false);
    }

    /**
     * A festival that signs in with Showclix: its text 800000 says so (as a content update would change it; the bundled
     * data signs in with Facebook), and the app starts a new process, which takes it.
     */
    public static void useShowclix(boolean showclix) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SqliteDatabaseManager.getInstance(context).getDatabase()
                .execSQL("UPDATE Texts SET value = ? WHERE foreign_id = 800000 AND type = 0", new Object[]{String.valueOf(showclix)});
        TextManager.getInstance(context).flush(context);
        Host.newProcess();
    }

    @Test
    public void magicLinkFromTheRightDrawerSignsInAndShowsTheTickets() throws Exception {
        Activity step = tapAccountView(MainMobileActivityTest.startAfterOnboarding());
        // a mistake the step checks before asking Showclix: an address that is no e-mail address
        enterAddress(step, "fan@copenhell");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Please enter a valid e-mail address."));
        ShadowDialog.getLatestDialog().dismiss();

        sendMagicLink(step, FAN);
        Activity opened = Host.openLink(Host.showclixMail(FAN));

        // onboarding was finished: the app opens again, with the account's tickets on top
        List<Intent> started = startedActivities(opened);
        MainMobileActivity home = Robolectric.buildActivity(MainMobileActivity.class, started.get(0)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(rightDrawerTexts(home).toString(), rightDrawerTexts(home).contains("Welcome fan"));
        assertEquals(TicketsFragment.class, started.get(1).getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
        List<String> tickets = TicketsTest.ticketTexts(started.get(1));
        assertTrue(tickets.toString(), tickets.containsAll(List.of("Copenhell 2022 - 3-day pass", "CH22-3D-104733", "Camping - Hell's Kitchen", "CH22-CAMP-2210")));
    }

    @Test
    public void unknownAddressAndUnknownLinkLeaveTheUserSignedOut() throws Exception {
        Activity step = tapAccountView(MainMobileActivityTest.startAfterOnboarding());
        enterAddress(step, "nobody@copenhell.example");
        Host.waitFor("the app's answer", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("The email address nobody@copenhell.example was not found."));

        // a link whose token Showclix never gave (or gave once and took back)
        Activity opened = Host.openLink(Host.showclixMail(FAN).replaceFirst("token=\\w+", "token=0123456789abcdef"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(FavoritesManager.getInstance(opened).isShowclixConnected());
        assertTrue(startedActivities(opened).isEmpty());
    }

    @Test
    public void signOutInTheSettingsShowsTheSignInPromptAgain() throws Exception {
        MainMobileActivity home = signIn();
        String signedIn = FavoritesManager.getInstance(home).getUserJson();
        assertFalse(signedIn == null || signedIn.isEmpty());
        home.findViewById(ViewIds.settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Preference account = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_list)).findPreference("account");
        assertEquals("Sign out of Showclix", String.valueOf(account.getTitle()));
        account.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(FavoritesManager.getInstance(home).isShowclixConnected());
        // favourites go to the server without the signed-out account's token
        assertNotEquals(signedIn, FavoritesManager.getInstance(home).getUserJson());
        List<String> drawer = rightDrawerTexts(MainMobileActivityTest.startAfterOnboarding());
        assertTrue(drawer.toString(), drawer.contains("Sign in") && !drawer.contains("Welcome fan"));
    }

    @Test
    public void aMagicLinksTokenSignsInOnceAndALinkWithoutATokenIsLeftAlone() throws Exception {
        MainMobileActivity home = MainMobileActivityTest.startAfterOnboarding();
        sendMagicLink(tapAccountView(home), FAN);
        String link = Host.showclixMail(FAN);
        FavoritesManager account = FavoritesManager.getInstance(home);

        Activity withoutToken = Host.openLink(link.replaceFirst("token=\\w+&", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(account.isShowclixConnected());
        assertTrue(startedActivities(withoutToken).isEmpty());

        Host.openLink(link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(account.isShowclixConnected());
        assertEquals("fan", account.getUserName());

        // signed out, the same link again: Showclix took its token back
        account.logout();
        Host.openLink(link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(account.isShowclixConnected());
    }

    /** Signs the fan in from the right drawer by the mailed link; gives the app as it opens again. */
    public static MainMobileActivity signIn() throws Exception {
        sendMagicLink(tapAccountView(MainMobileActivityTest.startAfterOnboarding()), FAN);
        Intent home = startedActivities(Host.openLink(Host.showclixMail(FAN))).get(0);
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return activity;
    }

    /** Taps the right drawer's account view: the e-mail step opens. */
    private static Activity tapAccountView(MainMobileActivity home) {
        ((ViewGroup) home.findViewById(ViewIds.top_bar_layout)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity step = Host.startNext(home);
        assertEquals("Sign in", ((TextView) step.findViewById(ViewIds.onboarding_title)).getText().toString());
        return step;
    }

    /** The e-mail step: the address, Continue; then Send on the step that confirms it: the step says to check the mail. */
    public static void sendMagicLink(Activity step, String address) throws InterruptedException {
        enterAddress(step, address);
        Host.waitFor("the app's answer", () -> title(step).equals("Confirm your e-mail"));
        step.findViewById(ViewIds.onboarding_positive_button).performClick();
        Host.waitFor("the app's answer", () -> title(step).equals("Check your e-mail"));
    }

    private static void enterAddress(Activity step, String address) {
        ((TextView) step.findViewById(ViewIds.emailInput)).setText(address);
        step.findViewById(ViewIds.onboarding_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity step) {
        return ((TextView) step.findViewById(ViewIds.onboarding_title)).getText().toString();
    }

    /** The activities an activity started, the first started first. */
    public static List<Intent> startedActivities(Activity activity) {
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        return started;
    }

    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        MainMobileActivityTest.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static List<String> rightDrawerTexts(MainMobileActivity home) {
        List<String> texts = new ArrayList<>();
        MainMobileActivityTest.collectTexts(home.findViewById(ViewIds.top_bar_layout), texts);
        return texts;
    }
}
