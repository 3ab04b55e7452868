/*
 * Checks the music recommender against the test servers. A band is made a favourite in the lineup,
 * the recommender is opened from the music page and asked for recommendations, and the texts it
 * then shows are compared. One test expects recommended bands and a line tying them to the
 * favourite. The other takes the recommendations path down and expects the error message and the
 * retry hint. Each test starts the servers and ends with serverDown(null), so a path taken down is
 * back for the next test.
 */
package com.allevan.android.goevent.modules.recommender;

import static com.allevan.android.goevent.modules.base.audio.AudioTests.opened;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.tapMusicPageLink;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.widget.FavoriteStarView;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The music recommender (musicrecommender), opened from the info page "Music": it sends the favourite bands to the
 * GoEvent server, which recommends the lineup's bands of the same styles, and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicRecommenderTest {

    @Before
    public void startTheServers() {
        Host.startServers();
    }

    @After
    public void serverUp() {
        Host.serverDown(null);
    }

    @Test
    public void recommenderListsTheBandsOfTheFavouritesStyle() throws Exception {
        List<String> results = recommendationsForAFavourite();
        // Two recommended bands and the line naming the favourite they rest on must all be shown.
        assertTrue(results.toString(), results.containsAll(List.of("Iron Hallows", "Hollow Crown Legion", "Because you like Bleak Furnace")));
    }

    @Test
    public void recommenderWithoutItsServerSaysSo() throws Exception {
        // Only the recommendations path is down, so the lineup and the music page still load.
        Host.serverDown("/goevent/copenhell-2022/recommendations");
        List<String> results = recommendationsForAFavourite();
        assertTrue(results.toString(), results.containsAll(List.of("Something went wrong. Please try again later.", "Try again later.")));
    }

    /**
     * Stars the first band of the lineup (Bleak Furnace) unless it is a favourite already (the favourites manager
     * outlives a test), then asks the recommender with the favourites alone.
     */
    private static List<String> recommendationsForAFavourite() throws Exception {
        MainMobileActivity lineup = MainMobileActivityTest.openFromLeftMenu("artists");
        // The favourite is read from the manager, not the star view, because the manager holds
        // what an earlier test left behind.
        if (!GOFavoriteManager.obtain(lineup).isFavorite(2, 4)) {
            ListView list = lineup.findViewById(android.R.id.list);
            ((FavoriteStarView) list.getChildAt(1)).getRightAccessoryLayout().getChildAt(0).performClick();
            // Lets the work posted by the favourite tap run before the recommender is opened.
            shadowOf(Looper.getMainLooper()).idle();
        }

        GOOneFragmentActivity recommender = opened(tapMusicPageLink("internal://feature/musicrecommender"), GOOneFragmentActivity.class);
        recommender.findViewById(R.id.check_facebook).performClick();
        recommender.findViewById(R.id.btn_mr).performClick();
        recommender.findViewById(R.id.btn_mr).performClick();
        // The order matters. First the work posted by the taps runs, then the queued request job,
        // then six seconds of main-looper time pass so that delayed UI updates after the response
        // have run before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        Host.runJobs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return texts(recommender);
    }
}
