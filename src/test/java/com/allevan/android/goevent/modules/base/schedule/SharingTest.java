package com.allevan.android.goevent.modules.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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

import fm.golive.copenhellf6afdf3d.R;

/** Sharing a show (its detail's share sheet) and the app (internal://shareapp, internal://rateapp on the info page). */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void aShowAndTheAppAreShared() throws Exception {
        Host.installShareApp("com.example.mail", "Mail");
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        View show = Lineup.open(activity.findViewById(android.R.id.list), "Sabre Tide");
        Lineup.withText(show, "Share").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sheet).clickOnItem(1);   // Facebook, then the phone's apps
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.mail", shared.getComponent().getPackageName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sabre Tide at Copenhell"));

        // the info page about the app links to internal://shareapp and internal://rateapp
        activity = MainMobileActivityTest.openFromLeftMenu("infos");
        WebView page = Lineup.find(Lineup.open(activity.findViewById(android.R.id.list), "The app"), WebView.class);
        page.getWebViewClient().shouldOverrideUrlLoading(page, "internal://shareapp");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(share), share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=fm.golive.copenhellf6afdf3d"));
        page.getWebViewClient().shouldOverrideUrlLoading(page, "internal://rateapp");
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=fm.golive.copenhellf6afdf3d", rate.getDataString());
    }
}
