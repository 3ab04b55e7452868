package com.telrenia;

import static com.allevan.android.goevent.root.mobile.MainMobileActivityTest.collectTexts;
import static com.allevan.android.goevent.root.mobile.MainMobileActivityTest.openFromLeftMenu;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.jobs.Lineup;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.start.Host;
import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.cache.PTCacheProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fm.golive.copenhellf6afdf3d.R;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The PT tests' steps from the start: the attendee's registration, the info page's PT links, waiting for the PT calls. */
public final class PtTests {

    private PtTests() {
    }

    /** Opens the left menu's PT page, the registration: the stand-in's page hands the attendee's data to the JS bridge. */
    public static MainMobileActivity register() throws Exception {
        // The registration page is opened from the left menu, and its WebView is reloaded on each
        // attempt.
        MainMobileActivity activity = openFromLeftMenu("ptthuziwebview/810000");
        WebView page = activity.findViewById(R.id.ptwebviewWV);
        // the start's own attendee calls (no token yet) may log the attendee out while the page hands the token over
        // (PTApi.getJwtToken, isTokenExpired): the attendee opens the page again
        for (int attempt = 1; ; attempt++) {
            Host.loadPage(page);
            try {
                // A timeout in await is the AssertionError caught below.
                await(PtTests::registered);
                return activity;
            } catch (AssertionError e) {
                if (attempt == 3) {
                    throw e;
                }
            }
        }
    }

    /** A start after onboarding, then a tap on the left menu's button of a feature URL. */
    public static MainMobileActivity openFromLeftMenuAfterOnboarding(String featureUrl) {
        // Same as openFromLeftMenu; onboarding is handled there.
        return openFromLeftMenu(featureUrl);
    }

    /** Taps the left menu's button of a feature URL. */
    public static void tapLeftMenu(MainMobileActivity activity, String featureUrl) {
        activity.findViewById(R.id.left_menu_content).findViewWithTag(featureUrl).performClick();
        // Two seconds of main-looper time let the tapped feature's transaction and first work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The attendee's data saved (PTCore's cache, read without PTApi.getJwtToken, which logs out while it is not). */
    private static boolean registered() {
        // The cache is read directly, so checking does not trigger PTApi's logout.
        PTCacheProvider cache = PTCore.Companion.getCore().getCache();
        try {
            // Registered means all three hold: a code, a token, and an expiry in epoch
            // milliseconds later than now.
            return !qrCode().isEmpty()
                    && !BuildersKt.<String>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> cache.getString("jwtToken", continuation)).isEmpty()
                    && BuildersKt.<Long>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> cache.getLong("jwtExpiration", continuation)) > System.currentTimeMillis();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The attendee's code, as PTCore's QR provider answers it. */
    public static String qrCode() {
        try {
            // String.valueOf never returns null, so callers can compare or test the result
            // directly.
            return String.valueOf(BuildersKt.<String>runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> PTCore.Companion.getCore().getQrProvider().getQrCode(continuation)));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the left menu's Infos, the page "Your festival pass", taps its link and gives the screen the link opens. */
    public static FragmentActivity openFromPassPage(MainMobileActivity activity, String link) {
        tapLeftMenu(activity, "infos");
        ListView list = activity.findViewById(android.R.id.list);
        // Every row is built with no convert view, so rows off screen are checked too. Every
        // matching row is clicked; there is no break.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // the row as the list shows it when scrolled there
            View view = list.getAdapter().getView(position, null, list);
            List<String> row = new ArrayList<>();
            collectTexts(view, row);
            if (row.contains("Your festival pass")) {
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView page = Lineup.find(activity.getWindow().getDecorView(), WebView.class);
        // The page's HTML must hold the link, or the test fails with the link as its message.
        assertTrue(link, shadowOf(page).getLastLoadDataWithBaseURL().data.contains("href=\"" + link + "\""));
        Host.tapLink(page, link);
        return follow(activity);
    }

    /** Opens the screen an activity started last. */
    public static FragmentActivity follow(FragmentActivity activity) {
        // getNextStartedActivity consumes the intent; the next call gives the one after.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertNotNull(screen);
        // setup takes the screen through create, start and resume.
        FragmentActivity opened = Robolectric.buildActivity(classOf(screen), screen).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return opened;
    }

    /** The PT fragment a screen shows (the child of its PTHostFragment). */
    public static Fragment ptFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PTHostFragment) {
                List<Fragment> children = fragment.getChildFragmentManager().getFragments();
                // The last child is the one added most recently, which is the one shown. With no
                // child, the result is null.
                return children.isEmpty() ? null : children.get(children.size() - 1);
            }
        }
        return null;
    }

    /** The texts a view shows. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /** Lets the app's calls run (the main looper and the stand-in's answers) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        Host.waitFor("the PT screen's answer", condition);
    }


    /** The first view of a type in a view tree that shows a text. */
    public static <T extends android.widget.TextView> T findWithText(View view, Class<T> type, String text) {
        // contentEquals compares with any CharSequence, so styled texts match too.
        if (type.isInstance(view) && text.contentEquals(((android.widget.TextView) view).getText())) {
            return type.cast(view);
        }
        // The search is depth first in child order, so the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findWithText(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends FragmentActivity> classOf(Intent intent) {
        try {
            // Needs an explicit intent: getComponent is null for an implicit one.
            return (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
