package com.allevan.android.goevent.goframework.manager.gimbal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.allevan.android.goevent.modules.onetrust.OneTrustHelper;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The beacon service runs after onboarding with location, Bluetooth and the functional consent, and follows that consent.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void beaconServiceFollowsTheFunctionalConsent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(context.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        MainMobileActivityTest.startAfterOnboarding();
        GoGimbalManager beacons = GoGimbalManager.Companion.from(context);
        beacons.updateService();
        assertFalse(beacons.isServiceStarted());

        OTPublishersHeadlessSDK consent = new OTPublishersHeadlessSDK(context);
        consent.updatePurposeConsent(OneTrustHelper.Category.Functional.getId(), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(beacons.isServiceStarted());

        consent.updatePurposeConsent(OneTrustHelper.Category.Functional.getId(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(beacons.isServiceStarted());
    }
}
