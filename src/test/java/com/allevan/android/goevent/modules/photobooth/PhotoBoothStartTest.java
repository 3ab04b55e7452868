/*
 * Drives the photo booth end to end under Robolectric. The media page link opens the booth, and
 * its take-picture button starts the camera screen. A tap on the shutter saves a framed picture
 * and starts the share screen, whose share sheet sends that picture through a fake messaging app.
 * Before every test the setup starts the servers, installs the device gallery, grants the camera
 * and storage permissions, and registers one ACTION_SEND receiver for JPEG images, so the sheet
 * has an entry at row 0 to pick.
 */
package com.allevan.android.goevent.modules.photobooth;

import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.openFromMediaPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import fm.golive.copenhellf6afdf3d.R;

/** The photo booth: the device's camera with the festival's frames, the framed picture saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBoothStartTest {

    @Before
    public void device() {
        Host.startServers();
        Host.DeviceGallery.install();
        // Both permissions are granted before any activity starts, and the test never answers a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // an app on the phone that takes pictures to share
        ResolveInfo messenger = new ResolveInfo();
        // The ResolveInfo needs an ActivityInfo with a package and class so the started share
        // intent can carry a component; the test later checks that package name.
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.ShareActivity";
        messenger.nonLocalizedLabel = "Messenger";
        // The receiver is registered only for ACTION_SEND with the image/jpeg type, so the sheet
        // can offer it only if the app queries with that action and type.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), messenger);
    }

    @Test
    public void pictureTakenWithAFrameIsSavedAndShared() throws Exception {
        GOOneFragmentActivity booth = openFromMediaPage("internal://feature/photoframe");
        booth.findViewById(R.id.btn_take_picture).performClick();
        // Robolectric does not launch started activities, so the intent the booth queued is taken
        // and its activity is built and set up by hand; the share screen below is built the same
        // way.
        PhotoFrameTakeActivity camera = Robolectric.buildActivity(PhotoFrameTakeActivity.class,
                shadowOf(booth).getNextStartedActivity()).setup().get();
        // Lets work posted to the main looper run before the overlay and the change-overlay button
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the festival's two frames: the first over the preview, a button to change it
        assertNotNull(((ImageView) camera.findViewById(R.id.camera_overlay)).getDrawable());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_change_overlay).getVisibility());

        camera.findViewById(R.id.btn_take).performClick();
        // The saved picture reaches the share screen only after some time, so the test polls; peek
        // leaves the intent queued for the get on the next line.
        Host.waitFor("the share screen", () -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent shareScreen = shadowOf(camera).getNextStartedActivity();
        Uri saved = Uri.parse(shareScreen.getStringExtra(PhotoFrameShareActivity.EXTRA_PHOTO_FRAME));
        // The saved picture is a media store content URI (authority "media"), not a file path.
        assertEquals("media", saved.getAuthority());

        PhotoFrameShareActivity share = Robolectric.buildActivity(PhotoFrameShareActivity.class, shareScreen).setup().get();
        ArrayList<View> shareButton = new ArrayList<>();
        // The share button has no id used here, so it is found by its visible text.
        share.getWindow().getDecorView().findViewsWithText(shareButton, "Share", View.FIND_VIEWS_WITH_TEXT);
        ((Button) shareButton.get(0)).performClick();
        // Row 0 of the dialog's list is the messenger registered in the setup.
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        sheet.getListView().performItemClick(null, 0, 0);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.messenger", sent.getComponent().getPackageName());
        // The shared stream must be the very URI the camera passed on, and reading one byte proves
        // that data was written, not just an empty entry.
        assertEquals(saved, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(saved).read() >= 0);
    }
}
