/*
 * Checks whether the beacon service is running after an app start with fine location granted,
 * Bluetooth enabled, and the functional consent either given or refused. A new process is started
 * before each test. The consent is set before the app starts, and the queued jobs run afterwards,
 * so the content update has finished before the service state is read.
 */
package com.allevan.android.goevent.goframework.manager.gimbal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.allevan.android.goevent.modules.onetrust.OneTrustHelper;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The beacon service runs after onboarding with location, Bluetooth and the functional consent (updated when the
 * app's content update finishes).
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

    /**
     * The application context, shared by the shadows and the consent SDK.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void beaconServiceStartsAfterTheUpdateWithLocationBluetoothAndConsent() throws Exception {
        assertTrue(serviceAfterStart(true));
    }

    @Test
    public void withTheConsentRefusedTheBeaconServiceStaysOff() throws Exception {
        assertFalse(serviceAfterStart(false));
    }

    /** Location allowed and Bluetooth on, the functional consent given or refused, the app starts and its update runs. */
    private boolean serviceAfterStart(boolean consent) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(context.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // Set before the start, because the service state is settled when the content update
        // finishes.
        new OTPublishersHeadlessSDK(context).updatePurposeConsent(OneTrustHelper.Category.Functional.getId(), consent);
        MainMobileActivityTest.startAfterOnboarding();
        // Runs the queued jobs, including the content update that the service state depends on.
        Host.runJobs();
        return GoGimbalManager.Companion.from(context).isServiceStarted();
    }

    @Before
    public void newProcess() throws Exception {
        Host.newProcess();
    }

}
