package com.allevan.android.goevent.root.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import org.robolectric.RuntimeEnvironment;

import com.allevan.android.goevent.ViewIds;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.FavoriteStarView;
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity;
import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;
import com.allevan.android.goevent.start.Host;
import com.facebook.FacebookActivity;
import com.telrenia.module.eventpass.scanner.PTScannerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The start as Android runs it: GoeventApplication from the manifest, then the launcher activity and its splash sequence.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMobileActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A fresh start. It shows onboarding unless the onboarding flag was set beforehand.
     */
    public static MainMobileActivity start() {
        return launch().get();
    }

    public static ActivityController<MainMobileActivity> launch() {
        // setup() takes the launcher to resumed. The splash work only runs once the looper's clock
        // moves on.
        ActivityController<MainMobileActivity> controller = Robolectric.buildActivity(MainMobileActivity.class).setup();
        // the splash sequence (interstitial ad, then onboarding or home) runs on timers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return controller;
    }

    /** A first start: the onboarding that the launcher opens on top. */
    public static OnboardingActivity startOnboarding() {
        // On a first start, the launcher's first started intent is the onboarding. Building from
        // that intent keeps its extras.
        Intent onboarding = shadowOf(start()).getNextStartedActivity();
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, onboarding).setup().get();
        // Gives the pager time to show its first step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    /** A start once onboarding was finished. */
    public static MainMobileActivity startAfterOnboarding() {
        // Set before start(), because the launcher decides between onboarding and home when it
        // starts.
        new EncryptedSharedPreferences("goevent", RuntimeEnvironment.getApplication()).edit().putBoolean(PreferenceKeys.onboardingIsFinishedKey(), true).apply();
        return start();
    }

    @Test
    public void firstStartShowsOnboarding() {
        MainMobileActivity activity = start();

        // getNextStartedActivity takes the first intent the activity started. A null would mean
        // nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onboardingPassedStepByStepOpensTheHome() {
        OnboardingActivity activity = startOnboarding();
        // the partners' notice, Facebook and location steps, each with its title and body, passed with its second
        // button (Skip, Not now)
        List<List<String>> steps = List.of(
                List.of("Copenhell is part of Live Nation", "With your consent, Live Nation and its partners send you news and offers about concerts and festivals."),
                List.of("Connect with Facebook", "See which bands your friends like, and get Live Nation concert tips."),
                List.of("Find your way", "Your location is only used on this phone."));
        // Steps are checked in order: all texts of a step must be in the pager before its second
        // button moves on. The 3 seconds let the page change finish.
        for (List<String> step : steps) {
            List<String> texts = new ArrayList<>();
            collectTexts(activity.findViewById(R.id.onboarding_pager), texts);
            assertTrue(texts.toString(), texts.containsAll(step));
            activity.findViewById(ViewIds.onboarding_negative_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }

        // After the last step: onboarding finishes, the home is started, and the finished flag is
        // stored.
        assertTrue(activity.isFinishing());
        assertEquals(MainMobileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new EncryptedSharedPreferences("goevent", context).getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false));
    }

    @Test
    public void onboardingFacebookConnectStartsTheSdkLogin() {
        OnboardingActivity activity = startOnboarding();
        // Skips the partners' step to reach the Facebook step, where the first button connects.
        activity.findViewById(ViewIds.onboarding_negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(ViewIds.onboarding_positive_button).performClick();

        // the SDK's login screen runs: with no Facebook app and no Facebook server here it ends canceled; the step stays
        Intent login = Host.returnResult(activity);
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(FacebookManager.INSTANCE.isLoggedIn());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.onboarding_pager), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("Connect with Facebook", "Not now")));
    }

    @Test
    public void startAfterOnboardingShowsHomeWithMenuAndLineup() {
        MainMobileActivity activity = startAfterOnboarding();

        // the home screen is the first left-menu URL: discover
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The home fragment depends on the order of the left-menu URLs: the first one opens.
        assertTrue(String.valueOf(home), home instanceof DiscoverFragment);
        // the left menu has a button for each feature URL of the feature list
        List<Object> buttons = new ArrayList<>();
        collectTags(activity.findViewById(R.id.left_menu_content), buttons);
        // Counts the tagged, clickable views against the comma-separated URLs. Tagged views
        // without a click listener are not counted.
        assertEquals(MultiProjectManager.getLeftMenuUrls().split(",").length, buttons.size());
        // the lineup of the bundled database is on the home screen
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("Iron Hallows"));
    }

    @Test
    public void leftMenuArtistsShowsTheLineup() {
        shown(openFromLeftMenu("artists"), List.of("Bleak Furnace", "Thrash from England", "Grave Lanterns"));
    }

    @Test
    public void leftMenuActivitiesShowTheDaysAndTheFirstDaysActivities() {
        // the first day is selected: the metal quiz on Wednesday
        shown(openFromLeftMenu("shows/R:100002"), List.of("WED", "Metal quiz", "Pandæmonium", "14:00 - 15:00"));
    }

    @Test
    public void leftMenuVenuesShowsTheStages() {
        List<String> texts = screenTexts(openFromLeftMenu("venues/R:100003"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Helviti", "Hades", "Pandæmonium")));
    }

    @Test
    public void leftMenuInfosListsTheInfoPages() {
        List<String> texts = screenTexts(openFromLeftMenu("infos"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Getting there", "Opening hours", "Food and drink")));
    }

    @Test
    public void leftMenuScannerOpensTheScanner() {
        Fragment host = openFromLeftMenu("ptthuziscanner").getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The scanner is the first child fragment of the feature's host. Resumed means it is the
        // one running.
        Fragment scanner = host.getChildFragmentManager().getFragments().get(0);
        assertTrue(String.valueOf(scanner), scanner instanceof PTScannerFragment && scanner.isResumed());
    }

    @Test
    public void leftMenuTicketsOpensTheTicketShopInTheApp() {
        // Tickets open a separate screen, so its intent is built and checked for the URL its
        // WebView loaded.
        Intent shop = shadowOf(openFromLeftMenu("tickets")).getNextStartedActivity();
        GOOneFragmentActivity screen = Robolectric.buildActivity(GOOneFragmentActivity.class, shop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8780/files/tickets.html", shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void lineupRowOpensTheArtistWithItsShow() {
        // Position 2 is the second band, because position 0 is the search header.
        List<String> texts = openRow("artists", 2);
        assertTrue(texts.toString(), texts.containsAll(List.of("Grave Lanterns", "Slow, loud and heavy as a church bell.", "19:00 - 20:00", "Hades")));
    }

    @Test
    public void venueRowOpensTheStageWithItsShows() {
        List<String> texts = openRow("venues/R:100003", 2);
        assertTrue(texts.toString(), texts.containsAll(List.of("Helviti", "Sabre Tide", "Iron Hallows", "Sat 18 June 22:00 - 23:30")));
    }

    @Test
    public void activityRowOpensTheActivity() {
        // Position 1 is the first activity of the selected day.
        List<String> texts = openRow("shows/R:100002", 1);
        assertTrue(texts.toString(), texts.containsAll(List.of("Metal quiz", "Test what you know", "14:00 - 15:00")));
    }

    @Test
    public void starInTheLineupPutsTheBandInTheFavourites() {
        MainMobileActivity activity = openFromLeftMenu("artists");
        ListView list = activity.findViewById(android.R.id.list);
        // Rows are FavoriteStarViews. The star is the first child of the row's right accessory
        // layout.
        FavoriteStarView row = (FavoriteStarView) list.getChildAt(2);
        row.getRightAccessoryLayout().getChildAt(0).performClick();
        // Gives the favourites drawer time to update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        List<String> favourites = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.right_drawer), favourites);
        assertTrue(favourites.toString(), favourites.contains("Grave Lanterns"));
        // the share checkbox shows once: in the list's header, not also in the empty list's place
        ArrayList<View> shareBoxes = new ArrayList<>();
        activity.findViewById(R.id.right_drawer).findViewsWithText(shareBoxes, "Share my favourites with my friends", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shareBoxes.size());
    }

    @Test
    public void rightMenuSettingsOpensTheSettings() {
        SettingsActivity screen = openSettings();
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("Receive notifications", "Reminder for favourites")));
    }

    @Test
    public void languageChosenInTheSettingsShowsTheDanishLineupAndSettings() {
        SettingsActivity settings = openSettings();
        ListPreference language = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_list))
                .findPreference("language");
        GOLocaleManager localeManager = GOLocaleManager.Companion.getInstance(context);
        // Saved before the switch so the finally block can restore it.
        int english = localeManager.getLanguageIndex();
        // The value is the index of "da" in the language list, as a string. callChangeListener
        // runs the listener without storing the value itself.
        language.callChangeListener(String.valueOf(localeManager.getLanguages().indexOf("da")));
        shadowOf(Looper.getMainLooper()).idle();
        try {
            List<String> texts = screenTexts(openFromLeftMenu("artists"));
            assertTrue(texts.toString(), texts.contains("Doom fra Sverige"));
            // and the settings their Danish titles
            List<String> titles = new ArrayList<>();
            collectTexts(openSettings().getWindow().getDecorView(), titles);
            assertTrue(titles.toString(), titles.containsAll(List.of("Modtag notifikationer", "Påmindelse om favoritter")));
        } finally {
            // the locale manager outlives the test (a process singleton): the other tests run in English
            localeManager.setLanguage(english);
        }
    }

    /** Opens a list from the left menu, taps its row at a list position (0 is the search header) and gives the texts shown. */
    private List<String> openRow(String featureUrl, int position) {
        MainMobileActivity activity = openFromLeftMenu(featureUrl);
        ListView list = activity.findViewById(android.R.id.list);
        // getChildAt(position) is that row's view only while the list is at its top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // The tap starts the detail screen; the wait below covers its background read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the detail is read in the background
        Host.waitFor("the row's screen", () -> !screenTexts(activity).contains("Loading…"));
        return screenTexts(activity);
    }

    /** Waits until the screen shows those texts (its list is read in the background). */
    private static void shown(MainMobileActivity activity, List<String> texts) {
        Host.waitFor("the screen shows " + texts, () -> screenTexts(activity).containsAll(texts));
    }

    /** Starts after onboarding and taps the settings button of the right drawer. */
    public static SettingsActivity openSettings() {
        MainMobileActivity activity = startAfterOnboarding();
        // The settings button opens a separate activity, built below from the started intent.
        activity.findViewById(ViewIds.settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Starts after onboarding and taps the left menu's button of a feature URL. */
    public static MainMobileActivity openFromLeftMenu(String featureUrl) {
        return tapLeftMenu(startAfterOnboarding(), featureUrl);
    }

    public static MainMobileActivity tapLeftMenu(MainMobileActivity activity, String featureUrl) {
        // Menu buttons are found by their tag, the feature URL. A URL with no button makes
        // findViewWithTag return null.
        activity.findViewById(R.id.left_menu_content).findViewWithTag(featureUrl).performClick();
        // Runs the screen change before the list lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = activity.findViewById(android.R.id.list);
        // Screens without android.R.id.list skip the wait.
        if (list != null) {
            // a list is read in the background: its adapter is set once the rows are read
            Host.waitFor("the list of " + featureUrl, () -> list.getAdapter() != null);
            // One more second after the adapter is set, so the rows are laid out before they are
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return activity;
    }

    public static List<String> screenTexts(MainMobileActivity activity) {
        List<String> texts = new ArrayList<>();
        // Only the content fragment's view is read; the menus and drawers are left out.
        collectTexts(activity.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView(), texts);
        return texts;
    }

    /**
     * Depth-first over the tree. Only views with both a tag and a click listener count as menu
     * buttons.
     */
    private static void collectTags(View view, List<Object> tags) {
        if (view.getTag() != null && view.hasOnClickListeners()) {
            tags.add(view.getTag());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTags(((ViewGroup) view).getChildAt(i), tags);
            }
        }
    }

    /** Launches the activity that an activity started (a detail screen, a link's target) and gives the texts it shows. */
    public static List<String> openedTexts(android.app.Activity from) {
        // Host.startNext gives the activity the one passed in started. Its texts are read after 5
        // seconds of looper time.
        android.app.Activity opened = Host.startNext(from);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> texts = new ArrayList<>();
        collectTexts(opened.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first in child order. Every TextView counts, buttons and hidden views included,
     * because visibility is not checked. Empty texts are added as "".
     */
    public static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
