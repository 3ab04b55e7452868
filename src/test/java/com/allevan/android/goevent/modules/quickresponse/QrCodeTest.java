/*
 * Opens the QR scanner from the info page and checks that the scan button first requests the
 * camera permission. It then feeds two scans through Host: a web address, which must start
 * ACTION_VIEW for that exact address, and plain text, which only shows a toast. The servers start
 * once for the class through @BeforeClass, since the one test needs no fresh state.
 */
package com.allevan.android.goevent.modules.quickresponse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.allevan.android.goevent.goframework.ticketing.TicketsTest;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fm.golive.copenhellf6afdf3d.R;

/** The QR scanner (qrcode), from the info page's "Scan a code": the camera permission, zxing's scanner, the code's link. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void aScannedLinkOpensAndATextThatIsNoLinkSaysSo() throws Exception {
        Activity scanner = TicketsTest.openInfoPageLink(MainMobileActivityTest.startAfterOnboarding(), "internal://feature/qrcode");
        scanner.findViewById(R.id.btn_qrcode_scan).performClick();
        // The first permission asked for must be the camera one; granting it through Host lets the
        // scan go on.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        Host.allowPermissions(scanner);

        // Host delivers this text to the activity as the scanner's result.
        Host.scanCode(scanner, "https://copenhell.example/map");
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://copenhell.example/map", opened.getDataString());

        // A second scan needs a second tap. The permission is already granted, so no new request
        // is checked.
        scanner.findViewById(R.id.btn_qrcode_scan).performClick();
        Host.scanCode(scanner, "CH22-3D-104733");
        // A result without a link starts no activity and is reported only through this toast.
        assertEquals("This code holds no link.", ShadowToast.getTextOfLatestToast());
    }
}
