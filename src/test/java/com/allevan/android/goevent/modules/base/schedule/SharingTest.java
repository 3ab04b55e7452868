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

/** Sharing and rating the app (internal://shareapp, internal://rateapp on the info page). */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void theAppIsSharedAndRated() throws Exception {
        // the info page about the app links to internal://shareapp and internal://rateapp
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("infos");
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
