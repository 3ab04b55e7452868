/*
 * Seeds the rating server with earlier visitors' stage ratings, then opens stages from the left
 * menu and checks what each stage's page says about its ratings. It then sends a five-star rating
 * for the stage that had only one rating and polls the server until its averages include it. Host
 * supplies the servers and the polling waits. openStage does the navigation each time, so every
 * check reads a freshly opened page.
 */
package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.allevan.android.goevent.goframework.manager.rate.RatingManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** Rating the stages (object_rating_enabled): the ratings sent to the server, which averages them. */
@RunWith(RobolectricTestRunner.class)
public class StageRatingsStartTest {

    /**
     * Base path on the server: ratings are seeded under its /submit path, and the averages are
     * read back from the plain path.
     */
    private static final String RATINGS = "goevent/copenhell-2022/ratings";

    /**
     * Runs once for the whole class, so the servers and the seeded ratings are shared by every
     * test in it.
     */
    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
        // before the app starts (Robolectric makes the Application before each test), other visitors rated Hades
        // twice and Helviti once
        Host.server(RATINGS + "/submit", "data",
                "{\"venues\":[{\"object_id\":2,\"rating\":2},{\"object_id\":2,\"rating\":4},{\"object_id\":1,\"rating\":3}]}");
    }

    @Test
    public void stagesAreRatedAndTheServerAveragesTheRatings() throws Exception {
        MainMobileActivity activity = MainMobileActivityTest.startAfterOnboarding();
        RatingManager ratings = RatingManager.getInstance(activity);
        // Polls until the manager reports two votes for object 2, the two seeded entries with
        // object_id 2. This shows the fetch finished before any page is read.
        Host.waitFor("the ratings fetched", () -> ratings.getRating(4, 2).getTotalVoteCount() == 2);

        List<String> hades = Lineup.texts(openStage(activity, "Hades"));
        // The list is passed as the message, so a failure shows every text the page had.
        assertTrue(hades.toString(), hades.contains("2 ratings"));
        // one rating is fewer than object_rating_minimum
        View stage = openStage(activity, "Helviti");
        List<String> helviti = Lineup.texts(stage);
        assertTrue(helviti.toString(), helviti.containsAll(List.of("Not enough ratings yet", "Rate this stage")));

        ((RatingBar) stage.findViewById(R.id.rate_bar)).setRating(5);
        // Sends the five stars set on the bar just above.
        Lineup.withText(stage, "Send").performClick();
        // Helviti held a single 3, so adding this 5 gives (3 + 5) / 2 = 4.0 over a count of 2,
        // which is the substring polled for.
        Host.waitFor("the ratings averaged by the server", () -> {
            try {
                return Host.server(RATINGS).contains("\"object_id\":1,\"average\":4.0,\"count\":2");
            } catch (Exception e) {
                // The lambda cannot throw the checked exception from the server read, so it is
                // rethrown unchecked.
                throw new AssertionError(e);
            }
        });
        // Reopens the stage so the page is rebuilt from the ratings as they are now.
        helviti = Lineup.texts(openStage(activity, "Helviti"));
        assertTrue(helviti.toString(), helviti.containsAll(List.of("2 ratings", "Thank you for your rating")));
    }

    /** Opens a stage from the left menu's stages and gives its page. */
    private static View openStage(MainMobileActivity activity, String stage) {
        // Taps the left-menu entry carrying this tag, which lists the stages.
        activity.findViewById(R.id.left_menu_content).findViewWithTag("venues/R:100003").performClick();
        // Advances the main looper's clock by five seconds, running the tasks posted or delayed
        // within it so the list is filled before it is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return Lineup.open(activity.findViewById(android.R.id.list), stage);
    }
}
