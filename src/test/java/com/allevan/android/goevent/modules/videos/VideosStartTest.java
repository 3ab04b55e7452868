/*
 * Drives the videos feature from the media page: the videos list, a row's click opening its
 * player, the error state when the videos path is down, and the medias tabs switching to the
 * videos web page. openVideos opens the feature, runs the queued jobs and waits until the stateful
 * view reaches one of two states, so the success test and the failure test can both use it. Each
 * test starts the servers first and calls Host.serverDown(null) afterwards.
 */
package com.allevan.android.goevent.modules.videos;

import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.openFromMediaPage;
import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.texts;
import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.modules.videos.youtube.YoutubeWebFragment;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** The videos list and its player, and the photos and videos tabs (the videos' web page, video_webview_url). */
@RunWith(RobolectricTestRunner.class)
public class VideosStartTest {

    @Before
    public void servers() {
        Host.startServers();
    }

    @After
    public void serverUp() {
        Host.serverDown(null);
    }

    private static GOOneFragmentActivity openVideos() throws Exception {
        // Opens the feature's internal link from the media page, then runs the jobs the app queued
        // before waiting on the view's state.
        GOOneFragmentActivity videos = openFromMediaPage("internal://feature/videos");
        Host.runJobs();
        StatefulView state = videos.findViewById(R.id.stateful_view);
        // Waits for either state, not only 666, so videosThatCannotBeReachedShowTheError, which
        // expects 668, also returns from here and can assert on it.
        Host.waitFor("the videos or their state", () -> state.getState() == 666 || state.getState() == 668);
        return videos;
    }

    @Test
    public void videosListTheServersVideosAndOneOpensInItsPlayer() throws Exception {
        GOOneFragmentActivity videos = openVideos();
        // Passing texts(videos) as the message prints every text on the screen when one of the
        // three is missing.
        assertTrue(texts(videos).toString(), texts(videos).containsAll(List.of("Copenhell 2022 trailer", "Iron Hallows live at Helviti", "18 June 2022")));

        ListView list = videos.findViewById(android.R.id.list);
        // Clicks the row at position 1, the second row; the assertions below expect it to be the
        // Iron Hallows video.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // The player is started as an ACTION_VIEW intent carrying the video's page URL on the
        // local server.
        assertEquals("http://127.0.0.1:8780/files/videos/iron-hallows.html", player.getDataString());
    }

    @Test
    public void videosThatCannotBeReachedShowTheError() throws Exception {
        // Only this path is taken down, and before the feature opens, so the videos request fails
        // while the other paths are still served.
        Host.serverDown("/goevent/copenhell-2022/videos");
        GOOneFragmentActivity videos = openVideos();
        assertEquals(668, ((StatefulView) videos.findViewById(R.id.stateful_view)).getState());
    }

    @Test
    public void mediasTabsShowTheAlbumsThenTheVideosPage() throws Exception {
        GOOneFragmentActivity medias = openFromMediaPage("internal://feature/medias");
        Host.runJobs();
        Host.waitFor("the albums", () -> texts(medias).contains("Wednesday"));

        ArrayList<View> tab = new ArrayList<>();
        // Finds views whose content description contains Videos; tab.get(0) throws if nothing
        // matched.
        medias.getWindow().getDecorView().findViewsWithText(tab, "Videos", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tab.get(0).performClick();
        // Idles the main looper so the fragment change from the tab click has run before the
        // fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(medias.getSupportFragmentManager().getFragments().toString(),
                medias.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof YoutubeWebFragment));
        // Loads the web view's page so the assertion checks its text, not only that the fragment
        // exists.
        String page = Host.loadPage(webView(medias.getWindow().getDecorView()));
        assertTrue(page, page.contains("Copenhell 2022 trailer") && page.contains("Iron Hallows live at Helviti"));
        // The medias screen ends in the same state, 666, that the successful openVideos path
        // reaches.
        assertEquals(666, ((StatefulView) medias.findViewById(R.id.stateful_view)).getState());
    }
}
