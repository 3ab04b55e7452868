/*
 * Tests the album list, an album's photo grid and the photo pager, plus a camera picture sent to
 * an album, all against the local test servers. The helpers openAlbums and openAlbum each open a
 * screen, run the queued jobs and wait until the view shows the result, and the tests chain them.
 * The tests depend on the server's album order: the fans' album is at row 0 and a three-photo
 * album at row 1. @After calls serverDown(null), which brings back any path a test took down, so a
 * failure set up in one test does not leak into the next.
 */
package com.allevan.android.goevent.modules.photos;

import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.openFromMediaPage;
import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.openNext;
import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.modules.rssfeed.NewsAndRssStartTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** The photo albums, an album's photos and the photo pager, and a fan's photo sent to an album. */
@RunWith(RobolectricTestRunner.class)
public class PhotosStartTest {

    @Before
    public void servers() {
        Host.startServers();
    }

    @After
    public void serverUp() {
        Host.serverDown(null);
    }

    /** The albums from the info page, once their sync has run. */
    private static GOOneFragmentActivity openAlbums() throws Exception {
        GOOneFragmentActivity albums = openFromMediaPage("internal://feature/albums");
        // Runs the queued jobs, which include the album sync this screen is waiting on.
        Host.runJobs();
        StatefulView state = albums.findViewById(R.id.stateful_view);
        // Both 666 and 668 end the wait because the error test expects 668 here, so the helper
        // must return for a failed sync as well as a filled list.
        Host.waitFor("the albums or their state", () -> state.getState() == 666 || state.getState() == 668);
        return albums;
    }

    /** Taps an album of the list; gives its photos once their sync has run. */
    private static GOOneFragmentActivity openAlbum(GOOneFragmentActivity albums, int row) throws Exception {
        ListView list = albums.findViewById(android.R.id.list);
        // A ListView item click takes the row's view, position and id, as a real tap would supply
        // them.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // openNext takes the activity the albums screen started and builds it.
        GOOneFragmentActivity photos = openNext(albums);
        Host.runJobs();
        GridView grid = photos.findViewById(R.id.photos_gridview);
        // The wait ends once the adapter has any item, so an album with no photos would make it
        // time out.
        Host.waitFor("the album's photos", () -> grid.getAdapter().getCount() > 0);
        return photos;
    }

    @Test
    public void albumsListTheServersAlbumsAndAPhotoOpensInThePager() throws Exception {
        GOOneFragmentActivity albums = openAlbums();
        // The album rows show titles, and one row shows its description with a photo count on a
        // second line.
        assertTrue(texts(albums).toString(), texts(albums).containsAll(List.of("Fans' photos", "Wednesday", "The first day\n3 photos")));

        // Row 1 is the album with three photos, so the count check below can be exact.
        GOOneFragmentActivity wednesday = openAlbum(albums, 1);
        GridView grid = wednesday.findViewById(R.id.photos_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // an album that takes no photos offers no camera
        assertNull(wednesday.findViewById(R.id.action_bar_export));

        // Opens the second photo; the pager must then show that photo's title.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        GOOneFragmentActivity pager = openNext(wednesday);
        Host.waitFor("the photo's title", () -> texts(pager).contains("The metal quiz"));
        assertTrue(texts(pager).toString(), texts(pager).contains("Copenhell"));
    }

    @Test
    public void albumsThatCannotBeReachedShowTheError() throws Exception {
        // Only the albums path is taken down, so the app and info page still open and only the
        // album request fails.
        Host.serverDown("/goevent/copenhell-2022/albums");
        GOOneFragmentActivity albums = openAlbums();
        assertEquals(668, ((StatefulView) albums.findViewById(R.id.stateful_view)).getState());
        assertTrue(texts(albums).toString(), texts(albums).contains("Error"));
    }

    @Test
    public void photoTakenForAnAlbumIsSentKeptAndListed() throws Exception {
        // Only the camera permission is granted here, and the camera button is on the fans' album
        // at row 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GOOneFragmentActivity fans = openAlbum(openAlbums(), 0);
        GridView grid = fans.findViewById(R.id.photos_gridview);
        // Kept so that the new photo can be found at index before, right after the album's own
        // photos.
        int before = grid.getAdapter().getCount();

        // the camera button; the device's camera hands back the picture; the send screen asks for the terms first
        fans.findViewById(R.id.action_bar_export).performClick();
        // Host returns a camera picture to the album screen, which then starts the send screen.
        Host.takePictureFor(fans);
        Intent sendIntent = shadowOf(fans).getNextStartedActivity();
        PhotoSendActivity send = Robolectric.buildActivity(PhotoSendActivity.class, sendIntent).setup().get();
        // The send screen starts the terms screen as soon as it is set up. The terms result is
        // handed back with receiveResult because Robolectric does not deliver it by itself.
        Intent termsIntent = shadowOf(send).getNextStartedActivity();
        GOOneFragmentActivity terms = Robolectric.buildActivity(GOOneFragmentActivity.class, termsIntent).setup().get();
        // Lets the terms screen load its text before the OK button text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(terms).toString(), texts(terms).contains("OK"));
        terms.findViewById(R.id.button_validate).performClick();
        shadowOf(send).receiveResult(termsIntent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());

        ((EditText) send.findViewById(R.id.photo_send_title)).setText("My first Copenhell");
        ((EditText) send.findViewById(R.id.photo_send_author_value)).setText("Sofie");
        // Validating must finish the send screen and leave exactly one service to run, which the
        // runServices count checks.
        send.findViewById(R.id.photo_send_validate).performClick();
        assertTrue(send.isFinishing());
        assertEquals(1, Host.runServices());

        // the server keeps it: a pull on the album lists it after the album's own photos
        NewsAndRssStartTest.pullToRefresh(fans);
        Host.runJobs();
        // Waits for exactly one photo more than before the send.
        Host.waitFor("the photo sent", () -> grid.getAdapter().getCount() == before + 1);
        grid.performItemClick(grid.getChildAt(before), before, grid.getItemIdAtPosition(before));
        GOOneFragmentActivity pager = openNext(fans);
        // The pager shows the title and author typed on the send screen, so both reached the
        // server and came back.
        Host.waitFor("the photo sent, in the pager", () -> texts(pager).containsAll(List.of("My first Copenhell", "Sofie")));
    }
}
