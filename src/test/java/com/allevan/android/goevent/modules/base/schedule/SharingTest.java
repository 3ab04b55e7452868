/*
 * Drives sharing as a user does and checks the intents the app starts. It shares the app and opens
 * its rating from the info page's links, shares a band and an activity from their details, and
 * shares the starred favourites from the right drawer. Host.installShareApp registers apps that
 * take shared text. shareWithMail taps Share, reads the sheet's row labels in order, picks Mail
 * and returns the SEND intent Robolectric recorded. Robolectric records started activities on the
 * application's shadow rather than running them.
 */
package com.allevan.android.goevent.modules.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.jobs.Lineup;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fm.golive.copenhellf6afdf3d.R;

/** Sharing a band or an activity from its detail (ShareSheet, ShareHelper), sharing and rating the app (its info page). */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void theAppIsSharedAndRatedFromItsInfoPage() {
        Host.installShareApp("com.example.mail", "Mail");
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("infos");
        WebView page = Lineup.find(Lineup.open(activity.findViewById(android.R.id.list), "The app"), WebView.class);
        // the page's own links: internal://shareapp/ and internal://rateapp/
        Matcher links = Pattern.compile("href=\"(internal://[^\"]*)\"").matcher(Host.loadPage(page));
        assertTrue(links.find());
        Host.tapLink(page, links.group(1));
        // The chooser wraps the real share intent, which is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry a details link with the app's package id.
        assertTrue(String.valueOf(share), share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=fm.golive.copenhellf6afdf3d"));
        // Advances to the second internal link on the page, the rating one.
        assertTrue(links.find());
        Host.tapLink(page, links.group(1));
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating link opens a VIEW intent to the same details link.
        assertTrue(rate.getDataString(), rate.getDataString().endsWith("details?id=fm.golive.copenhellf6afdf3d"));
    }

    @Test
    public void aBandAndAnActivityAreSharedFromTheirDetailsWithTheAppsThatTakeText() {
        Host.installShareApp("com.example.mail", "Mail");
        // Facebook is shared through its own dialog: its app is not listed a second time
        Host.installShareApp("com.facebook.katana", "Facebook app");
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        // The sheet must list exactly two rows in this order; the second installed app adds no row
        // of its own.
        Intent band = shareWithMail(Lineup.open(activity.findViewById(android.R.id.list), "Iron Hallows"), "Facebook", "Mail");
        // The text opens with the band's name and the festival.
        assertTrue(band.getStringExtra(Intent.EXTRA_TEXT), band.getStringExtra(Intent.EXTRA_TEXT).startsWith("Iron Hallows at Copenhell - from the "));

        // Switches the left menu to the activities list by its tag, so the same helper can open an
        // activity.
        MainMobileActivityTest.tapLeftMenu(activity, "shows/R:100002");
        Intent quiz = shareWithMail(Lineup.open(activity.findViewById(android.R.id.list), "Metal quiz"), "Facebook", "Mail");
        assertTrue(quiz.getStringExtra(Intent.EXTRA_TEXT), quiz.getStringExtra(Intent.EXTRA_TEXT).startsWith("Metal quiz at Copenhell"));
    }

    @Test
    public void theFavouritesAreSharedFromTheRightDrawer() {
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        ListView lineup = activity.findViewById(android.R.id.list);
        // Starring two bands makes them the favourites that the right drawer shares.
        Lineup.star(lineup, "Iron Hallows");
        Lineup.star(lineup, "Sabre Tide");
        // no app on the phone takes text yet
        tapShare(activity.findViewById(R.id.right_drawer));
        // With no app installed that takes text, Share shows this alert instead of the sheet.
        assertEquals("There is no app to share with on this phone.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Closes the alert, so the next latest dialog is the share sheet.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        Host.installShareApp("com.example.mail", "Mail");
        // Here the sheet lists Mail alone.
        String text = shareWithMail(activity.findViewById(R.id.right_drawer), "Mail").getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Iron Hallows") && text.contains("Sabre Tide"));
    }

    /** Taps the Share button of a screen and picks Mail among the share sheet's targets: gives what Mail is started with. */
    private static Intent shareWithMail(View screen, String... targetsListed) {
        // The share sheet is an AlertDialog, so the latest one shown is the sheet.
        tapShare(screen);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        ListView targets = sheet.getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            // Builds each row through the adapter and takes its first text as the row's label.
            labels.add(Lineup.texts(targets.getAdapter().getView(i, null, targets)).get(0));
        }
        // Checks the full, ordered list of rows, not just that Mail is present.
        assertEquals(List.of(targetsListed), labels);
        int mail = labels.indexOf("Mail");
        // Clicks the Mail row, passing its index as both position and id.
        targets.performItemClick(targets.getAdapter().getView(mail, null, targets), mail, mail);
        shadowOf(Looper.getMainLooper()).idle();
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The package of the started component shows that the row picked was the app it claims to
        // be.
        assertEquals("com.example.mail", shared.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    private static void tapShare(View screen) {
        ArrayList<View> buttons = new ArrayList<>();
        // findViewsWithText matches any text that contains the word, ignoring case, so the filter
        // keeps only views whose text is exactly Share. orElseThrow fails when there is none.
        screen.findViewsWithText(buttons, "Share", View.FIND_VIEWS_WITH_TEXT);
        buttons.stream().filter(b -> ((TextView) b).getText().toString().equals("Share")).findFirst().orElseThrow().performClick();
        // Runs the tasks the tap posted, so the sheet or alert is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
