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
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(share), share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=fm.golive.copenhellf6afdf3d"));
        assertTrue(links.find());
        Host.tapLink(page, links.group(1));
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString(), rate.getDataString().endsWith("details?id=fm.golive.copenhellf6afdf3d"));
    }

    @Test
    public void aBandAndAnActivityAreSharedFromTheirDetailsWithTheAppsThatTakeText() {
        Host.installShareApp("com.example.mail", "Mail");
        // Facebook is shared through its own dialog: its app is not listed a second time
        Host.installShareApp("com.facebook.katana", "Facebook app");
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        Intent band = shareWithMail(Lineup.open(activity.findViewById(android.R.id.list), "Iron Hallows"));
        assertTrue(band.getStringExtra(Intent.EXTRA_TEXT), band.getStringExtra(Intent.EXTRA_TEXT).startsWith("Iron Hallows at Copenhell - from the "));

        MainMobileActivityTest.tapLeftMenu(activity, "shows/R:100002");
        Intent quiz = shareWithMail(Lineup.open(activity.findViewById(android.R.id.list), "Metal quiz"));
        assertTrue(quiz.getStringExtra(Intent.EXTRA_TEXT), quiz.getStringExtra(Intent.EXTRA_TEXT).startsWith("Metal quiz at Copenhell"));
    }

    /** Taps the detail's Share button and picks Mail in the share sheet: gives what Mail is started with. */
    private static Intent shareWithMail(View detail) {
        Lineup.withText(detail, "Share").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        ListView targets = sheet.getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            labels.add(Lineup.texts(targets.getAdapter().getView(i, null, targets)).get(0));
        }
        assertEquals(List.of("Facebook", "Mail"), labels);
        targets.performItemClick(targets.getAdapter().getView(1, null, targets), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail;
    }
}
