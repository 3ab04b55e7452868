package com.telrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.jobs.Lineup;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.start.Host;
import com.google.android.material.tabs.TabLayout;
import com.otaliastudios.cameraview.CameraView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The PT fan cam from the start (the pass page's links): the gallery of the attendee's photos; the frames (text 813106),
 * the camera with one, the picture (the device's part) reviewed and shared, then listed in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class PtFanCamStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void galleryListsTheAttendeesPhotosAndAPictureTakenWithAFrameIsSharedThere() throws Exception {
        MainMobileActivity activity = PtTests.register();
        FragmentActivity gallery = PtTests.openFromPassPage(activity, "internal://feature/ptthuzifancam");
        PtTests.await(() -> PtTests.texts(gallery.getWindow().getDecorView()).stream().filter(t -> t.contains(" @ ")).count() >= 2);
        List<String> photos = PtTests.texts(gallery.getWindow().getDecorView());
        assertTrue(photos.toString(), photos.stream().anyMatch(t -> t.endsWith(" @ Main entrance")) && photos.stream().anyMatch(t -> t.endsWith(" @ Camping Hel")));
        // its tabs: all the photos, those taken on site, the attendee's own
        TabLayout tabs = Lineup.find(gallery.getWindow().getDecorView(), TabLayout.class);
        assertEquals(3, tabs.getTabCount());
        assertEquals("On site", String.valueOf(tabs.getTabAt(1).getText()));

        FragmentActivity frames = PtTests.openFromPassPage(activity, "internal://feature/ptthuzifancam/overlays");
        PtTests.await(() -> frames.findViewById(R.id.overlayList) != null && ((RecyclerView) frames.findViewById(R.id.overlayList)).getAdapter() != null);
        RecyclerView overlays = frames.findViewById(R.id.overlayList);
        assertEquals(2, overlays.getAdapter().getItemCount());

        // a frame, the camera with it, a picture (the device's part), done: the review shares it on the event's stream
        overlays.getLayoutManager().findViewByPosition(0).performClick();
        FragmentActivity camera = PtTests.follow(frames);
        Host.takePicture(Lineup.find(camera.getWindow().getDecorView(), CameraView.class));
        camera.findViewById(R.id.btn_done).performClick();
        FragmentActivity review = PtTests.follow(camera);
        CompoundButton share = review.findViewById(R.id.switch_share);
        // first while the event's stream can't be reached: not shared, and the switch goes back off
        Host.serverDown("/pt/api/brand/cph/event/cph2022/photos");
        share.performClick();
        PtTests.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PtTests.await(() -> !share.isChecked());
        Host.serverDown(null);
        share.performClick();
        // the app marks the photo shared once the upload is through
        PtTests.await(() -> review.getSharedPreferences("photo", Context.MODE_PRIVATE).getAll().containsValue(true));
        Thread.sleep(3_000); // the PT client keeps an answer for 3 s (PTApi's CACHE_AGE): the user comes back later
        FragmentActivity again = PtTests.openFromPassPage(activity, "internal://feature/ptthuzifancam");
        // the gallery again: the new photo first (the stand-in names the place of an upload "Fan cam")
        PtTests.await(() -> PtTests.texts(again.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith(" @ Fan cam")));
    }
}
