package com.allevan.android.goevent.modules.base.audio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.deezer.sdk.model.Track;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuth;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicClickListener;
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.custom.PodcastsService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz.QobuzService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyMarketClickListener;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.OpenTidalClickListener;
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.TidalService;

import java.util.ArrayList;

/**
 * Maps an AudioType to a logo drawable, a click listener, a service intent and an availability
 * check, each by switching on the type. Types that a switch does not list get a null icon,
 * listener or intent, and count as available. Intents carry the resource URL under the same key
 * that AbstractAudioPlaylistService.onHandleWork reads.
 */
public class AudioServiceHelper {

    /**
     * Utility method to get the logo drawable associated to an audio type
     */
    public static Drawable getAudioTypeIcon(Context context, AudioType type) {
        // The type must not be null, since switching on a null enum throws NullPointerException.
        // Types not listed, such as AudioTypePlaylist, return null.
        Drawable audioDrawable = null;
        switch (type) {
            // All three Deezer types share one header image.
            case AudioTypeDeezerLive:
            case AudioTypeDeezerArtistLive:
            case AudioTypeDeezerPlaylist:
                audioDrawable = GoImageManager.obtain(context).getCachedDrawable("deezer_header");
                break;

            case AudioTypeSoundcloud:
                audioDrawable = GoImageManager.obtain(context).getCachedDrawable("soundcloud_logo_small");
                break;

            case AudioTypeQobuz:
                audioDrawable = GoImageManager.obtain(context).getCachedDrawable("qobuz_logo_small");
                break;

            case AudioTypeTidal:
                audioDrawable = GoImageManager.obtain(context).getCachedDrawable("design_icon_tidal_whitebg");
                break;

            case AudioTypeSpotify:
                audioDrawable = GoImageManager.obtain(context).getCachedDrawable("spotify_logo_small");
                break;

            case AudioTypeAppleMusic:
                // The Apple Music logo is per language; for example, language code "fr" looks up
                // "applemusic_logo_small_fr".
                String logoCode = String.format("applemusic_logo_small_%s", GOLocaleManager.Companion.getInstance(context).getLanguageCode());
                audioDrawable = GoImageManager.obtain(context).getCachedDrawable(logoCode);
                break;

            default:
                break;
        }

        return audioDrawable;
    }

    /**
     * Utility method to get the click listener for an audio type
     */
    public static View.OnClickListener getClickListener(FragmentActivity activity, AudioType type, final AudioCallback audioCallback) {
        // Same as createClickListener with no extra Deezer permissions.
        return createClickListener(activity, type, audioCallback, null);
    }

    /**
     * Soundcloud, Qobuz, playlist and other unlisted types get a null listener.
     */
    public static View.OnClickListener createClickListener(final FragmentActivity fragmentActivity, AudioType type, final AudioCallback audioCallback, final String[] permissions) {
        View.OnClickListener clickListener;
        switch (type) {
            case AudioTypeDeezerLive:
            case AudioTypeDeezerArtistLive:
            case AudioTypeDeezerPlaylist:
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity is checked only when the view is clicked. Authorization
                        // runs then, not when the listener is built, and the result goes to
                        // audioCallback.
                        if (fragmentActivity != null) {
                            DeezerManager dm = DeezerManager.getInstance(fragmentActivity.getApplicationContext());
                            dm.authorizeWithPermissions(fragmentActivity, audioCallback, permissions);
                        }
                    }
                };
                break;

            case AudioTypeSpotify:
                // The Spotify, Apple Music and Tidal listener classes receive the activity
                // unchecked.
                clickListener = new SpotifyMarketClickListener(fragmentActivity);
                break;

            case AudioTypeAppleMusic:
                clickListener = new AppleMusicClickListener(fragmentActivity);
                break;

            case AudioTypeTidal:
                clickListener = new OpenTidalClickListener(fragmentActivity);
                break;

            default:
                clickListener = null;
        }

        return clickListener;
    }

    /**
     * Utility method to create an audio service intent
     * @param url Resource URL
     * @return Intent
     */
    public static Intent createIntent(Context context, AudioType type, String url) {
        // No tracks are attached; tracks only matter for the Deezer playlist case.
        return createIntentWithTracks(context, type, url, null);
    }

    /**
     * Utility method to create an audio intent
     * @param url Resource URL
     * @return Intent
     */
    public static Intent createIntentWithTracks(Context context, AudioType type, String url, ArrayList<Track> tracks) {
        Intent audioIntent;

        // This is the only method here that accepts a null type, returning null before the switch.
        if (type == null)
            return null;

        // The Deezer live and artist-live types have no service here and fall through to the
        // default, which returns null. AudioTypePlaylist is handled by PodcastsService.
        switch (type) {
            case AudioTypeSoundcloud:
                audioIntent = new Intent(context, SoundcloudService.class);
                break;

            case AudioTypePlaylist:
                audioIntent = new Intent(context, PodcastsService.class);
                break;

            case AudioTypeDeezerPlaylist:
                audioIntent = new Intent(context, DeezerService.class);
                // Only the Deezer playlist service is given Deezer SDK tracks along with the URL.
                audioIntent.putParcelableArrayListExtra("com.allevan.android.goevent.extra.TRACKS", tracks);
                break;

            case AudioTypeSpotify:
                audioIntent = new Intent(context, SpotifyService.class);
                break;

            case AudioTypeQobuz:
                audioIntent = new Intent(context, QobuzService.class);
                break;

            case AudioTypeAppleMusic:
                audioIntent = new Intent(context, AppleMusicService.class);
                break;

            case AudioTypeTidal:
                audioIntent = new Intent(context, TidalService.class);
                break;

            default:
                return null;
        }

        // The same URL extra is added to every intent that a case has built.
        audioIntent.putExtra("com.allevan.android.goevent.service.URL", url);
        return audioIntent;
    }

    /**
     * A Deezer playlist needs a valid session and a stored status. Spotify needs an access token
     * that is either valid or due for refresh. Apple Music is always reported unavailable, and
     * every other type, including the Deezer live types, is available.
     */
    public static boolean isAvailable(Context context, AudioType type) {
        boolean streamingAvailable = false;
        switch (type) {
            case AudioTypeDeezerPlaylist:
                // Available only with a valid Deezer session and a stored status
                DeezerManager deezerManager = DeezerManager.getInstance(context);
                if (deezerManager != null && deezerManager.hasValidSession()) {
                    // The stored status is read from encrypted preferences opened with the Deezer
                    // preference key.
                    EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(PreferenceKeys.deezerKey(), context);
                    int status = prefs.getInt("status", -1);
                    // -1 is the fallback when nothing is stored, so any stored value counts; for
                    // example, a stored status of 0 makes Deezer available.
                    streamingAvailable = status != -1;
                }
                break;
            case AudioTypeSpotify:
                streamingAvailable = SpotifyAuth.isAccessTokenValid(context) || SpotifyAuth.needsTokenRefresh(context);
                break;
            case AudioTypeAppleMusic:
                streamingAvailable = false;
                break;
            default:
                streamingAvailable = true;
                break;
        }

        return streamingAvailable;
    }
}
