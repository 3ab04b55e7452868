package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** Favourites synced with the server (feature_fav_sync) for a signed-in user, and his friends' favourites (feature_fav_share). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesSyncStartTest {

    /**
     * The project path on the local server, shared by the account calls and the favourites calls.
     */
    private static final String PROJECT = "goevent/copenhell-2022/";

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void favouritesAreMergedWithTheServersAndFriendsFavouritesShow() throws Exception {
        // the user's other phone keeps Iron Hallows on the server; his friend Mette shares Sabre Tide
        phoneSyncs("1001", "Anders", "[{\"object_id\":1,\"object_type\":2,\"delta\":60,\"is_favorite\":1}]");
        // Both phones share their favourites, so the friend's star can later show on the artist
        // screen.
        phoneSyncs("1002", "Mette", "[{\"object_id\":5,\"object_type\":2,\"delta\":60,\"is_favorite\":1}]");

        // signed out, the stars stay on the phone
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        ListView lineup = activity.findViewById(android.R.id.list);
        Lineup.star(lineup, "Sabre Tide");
        Lineup.star(lineup, "Nordic Wraith");
        // The jobs run while signed out, so the server must still hold only the other phone's
        // favourite.
        Host.runJobs();
        String before = Host.server(PROJECT + "favorites/1");
        // The trailing comma keeps id 1 from also matching 10 or 11.
        assertTrue(before, before.contains("\"object_id\":1,") && !before.contains("\"object_id\":5,"));

        // signed in with Facebook (the SDK keeps his token), the share tick in the favourites syncs
        AccessToken.setCurrentAccessToken(new AccessToken("token-1001", FacebookSdk.getApplicationId(), "1001",
                null, null, null, null, null, null, null));
        ArrayList<View> ticks = new ArrayList<>();
        activity.findViewById(R.id.right_drawer).findViewsWithText(ticks, "Share my favourites with my friends", View.FIND_VIEWS_WITH_TEXT);
        ((CheckBox) ticks.get(0)).performClick();
        // The tick's click posts work to the main looper. Idling it before the jobs run lets the
        // sync see the change.
        shadowOf(Looper.getMainLooper()).idle();
        Host.runJobs();

        String kept = Host.server(PROJECT + "favorites/1");
        // Ids 1, 5 and 3 together show that the server merged the phone's stars with what it
        // already held, rather than replacing them.
        assertTrue(kept, kept.contains("\"object_id\":1,") && kept.contains("\"object_id\":5,") && kept.contains("\"object_id\":3,"));
        List<String> favourites = new ArrayList<>();
        MainMobileActivityTest.collectTexts(activity.findViewById(R.id.fav_list), favourites);
        assertTrue(favourites.toString(), favourites.containsAll(List.of("Iron Hallows", "Sabre Tide", "Nordic Wraith")));
        // the friend's favourite on the artist
        List<String> artist = Lineup.texts(Lineup.open(lineup, "Sabre Tide"));
        assertTrue(artist.toString(), artist.containsAll(List.of("Sabre Tide", "Friends who like this", "Mette")));
    }

    /** Another phone signed in as a Facebook user sends its favourites (and shares them). */
    private static void phoneSyncs(String user, String name, String changes) throws Exception {
        String account = Host.server(PROJECT + "account", "auth_type", "facebook-mobile", "auth_token", "token-" + user,
                "auth_user_id", user, "name", name);
        // The sync path takes the server's own user id (upid), not the Facebook id, so it is cut
        // out of the account reply.
        String upid = account.replaceAll(".*\"upid\":(\\d+).*", "$1");
        Host.server(PROJECT + "favorites/" + upid + "/sync", "auth_user_id", user, "share_favorites", "1", "data", changes);
    }
}
