package com.allevan.android.goevent.modules.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.jobs.Lineup;
import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.discover.holders.BannerAdViewHolder;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fm.golive.copenhellf6afdf3d.R;

/**
 * In-house ads from ad_config (AdManager): the interstitial at launch (SplashController, ad_display_time) and the banners
 * in Discover and the lists (AdsDataProvider), each opening its link. Ad Manager's banners need the Targeting consent,
 * which the OneTrust stand-in never gives: the lists fall back to the in-house banners.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Before
    public void newProcess() throws Exception {
        // Every test starts as a new process, so each launch is the app starting anew.
        Host.newProcess();
    }

    @Test
    public void interstitialAtLaunchStaysItsTimeAndATapOpensItsArtist() throws Exception {
        // launch() has already run 1 s. Three more make 4 s, and the ad still shows. Two more make
        // 6 s, past ad_display_time's 5 s, and it is gone.
        View ad = launch().getInterstitialAdView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ad.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("gone after ad_display_time (5 s)", ad.isShown());

        // A second launch, this time for the tap.
        MainMobileActivity home = launch();
        ImageView image = home.getInterstitialAdView().findViewById(R.id.ad_img);
        assertEquals("Advertisement", image.getContentDescription());
        image.performClick();
        // Host.startNext opens the activity the tap started, which must be the ad's artist.
        assertTrue(screenTexts(Host.startNext(home)).contains("Iron Hallows"));
    }

    @Test
    public void bannersInDiscoverAndTheLineupOpenTheirLinks() throws Exception {
        MainMobileActivity home = MainMobileActivityTest.startAfterOnboarding();
        RecyclerView discover = Lineup.find(home.findViewById(R.id.fragment), RecyclerView.class);
        int banner = 0;
        // The first position of view type 8. Below, it is cast to BannerAdViewHolder.
        while (discover.getAdapter().getItemViewType(banner) != 8) {
            banner++;
        }
        // the banner ends the grid: scroll down to it (the bottom player leaves room for two rows)
        discover.scrollToPosition(banner);
        // Scrolling a full height past the banner lays its row out. Without that,
        // findViewHolderForAdapterPosition gives null for a row not laid out.
        discover.scrollBy(0, discover.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        BannerAdViewHolder holder = (BannerAdViewHolder) discover.findViewHolderForAdapterPosition(banner);
        holder.itemView.performClick();
        assertOpensABannersLink(Host.startNext(home));

        MainMobileActivity lineupScreen = MainMobileActivityTest.openFromLeftMenu("artists");
        ListView lineup = lineupScreen.findViewById(android.R.id.list);
        // the banner row at the end of the lineup, as the list shows it when scrolled there
        View row = lineup.getAdapter().getView(lineup.getAdapter().getCount() - 1, null, lineup);
        row.findViewById(R.id.banner_ad_foreground).performClick();
        assertOpensABannersLink(Host.startNext(lineupScreen));
    }

    @Test
    public void eachScreenGetsTheBannersEnabledForItPickedByWeight() {
        // A banner is drawn at random by weight. bannerIds samples many draws, so each set holds
        // the banners enabled for that place.
        AdManager ads = AdManager.Companion.getInstance(context);
        assertEquals(Set.of(2, 3), bannerIds(ads, Ad.AdScreen.Discover));
        assertEquals(Set.of(2, 3), bannerIds(ads, Ad.AdScreen.Artists));
        assertEquals(Set.of(2), bannerIds(ads, Ad.AdScreen.Schedule));
        assertEquals(Set.of(3), bannerIds(ads, Ad.AdScreen.Venues));
        // No banner is enabled for Events.
        assertNull(ads.getBannerForPlace(Ad.AdScreen.Events));
        assertEquals(1, ads.getInterstitialAd().getAdId());
    }

    @Test
    public void aBannerComesAfterItsListsFrequencyOrAtTheEndOfAShorterList() throws Exception {
        // Discover: after the rows that fill 5 slots (text 501500), a wide headliner row a slot, the others half of one:
        // its 2 headliners and 6 more rows; the lineup's 6 bands are fewer than its 8 rows (text 501503): at its end
        MainMobileActivity home = MainMobileActivityTest.startAfterOnboarding();
        RecyclerView discover = Lineup.find(home.findViewById(R.id.fragment), RecyclerView.class);
        int rowsBefore = 0;
        for (int i = 0; discover.getAdapter().getItemViewType(i) != 8; i++) {
            // Only view types 1 and 3 count as rows. Two headliners at a slot each and 6 others at
            // half a slot fill the 5 slots: 8 rows.
            rowsBefore += discover.getAdapter().getItemViewType(i) == 1 || discover.getAdapter().getItemViewType(i) == 3 ? 1 : 0;
        }
        assertEquals(8, rowsBefore);

        ListView lineup = MainMobileActivityTest.openFromLeftMenu("artists").findViewById(android.R.id.list);
        int last = lineup.getAdapter().getCount() - 1;
        assertTrue(lineup.getAdapter().getItem(last) instanceof Ad);
        // The count minus the headers and the trailing banner: the 6 bands.
        assertEquals(6, lineup.getAdapter().getCount() - lineup.getHeaderViewsCount() - 1);
    }

    /** A start once onboarding was finished, run for a second: the interstitial shows. */
    private MainMobileActivity launch() {
        // Marks onboarding as finished before the activity is built, so it starts at home, where
        // the interstitial shows.
        new EncryptedSharedPreferences("goevent", context).edit().putBoolean(PreferenceKeys.onboardingIsFinishedKey(), true).apply();
        MainMobileActivity home = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /** The banners link to Sabre Tide (internal://artist/5) and the Helviti stage (internal://venue/1). */
    private static void assertOpensABannersLink(Activity opened) {
        List<String> texts = screenTexts(opened);
        assertTrue(texts.toString(), texts.contains("Sabre Tide") || texts.contains("Helviti"));
    }

    /**
     * The banner ids one place gets over 100 weighted draws. A banner with a small weight could be
     * missed in fewer draws.
     */
    private static Set<Integer> bannerIds(AdManager ads, Ad.AdScreen screen) {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            // An empty place would throw here, because getBannerForPlace gives null; Events is
            // checked separately.
            ids.add(ads.getBannerForPlace(screen).getAdId());
        }
        return ids;
    }

    private static List<String> screenTexts(Activity activity) {
        List<String> texts = new java.util.ArrayList<>();
        MainMobileActivityTest.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

}
