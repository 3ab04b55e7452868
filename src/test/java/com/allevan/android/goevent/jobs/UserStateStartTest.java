package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.store.StoreManagerTest;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Set;

/** The user-state store (user_state_enabled): what the user does is kept on the phone and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class UserStateStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void theStarsAreKeptAndSentToTheServer() throws Exception {
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        ListView lineup = activity.findViewById(android.R.id.list);
        Lineup.star(lineup, "Sabre Tide");
        Lineup.star(lineup, "Nordic Wraith");
        // ten quiet seconds later the store is persisted and sent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        Context context = RuntimeEnvironment.getApplication();
        String user = new EncryptedSharedPreferences("goevent", context).getString(PreferenceKeys.gcUserIdKey(), "");
        String path = "goevent/copenhell-2022/users/" + user + "/state";
        Host.waitFor("the user state kept by the server", () -> {
            try {
                return Host.server(path).contains("favorite_artists");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String kept = Host.server(path);
        assertTrue(kept, kept.contains("\"favorite_artists\":[3,5]") || kept.contains("\"favorite_artists\":[5,3]"));
        assertTrue(kept, kept.contains("\"permission_location\":\"denied\""));
        // the next start's store has them back
        assertEquals(Set.of(3, 5), StoreManagerTest.restoredState(context).getFavoritesState().getFavoriteArtists());
    }
}
