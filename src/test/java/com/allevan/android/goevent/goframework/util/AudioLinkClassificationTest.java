/*
 * Tests two kinds of link lookup. AudioLinkUtils.classifyLink picks the LinkType that decides
 * which player or action a link opens. AudioLinkUtils.getAudioType and StreamingLinks.audioTypeOf
 * decide what can be played. DeezerUrls parses a radio link into its id and API path. Every test
 * uses fixed literal links, so no state is shared between them.
 */
package com.allevan.android.goevent.goframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.util.AudioLinkUtils.LinkType;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a link is classified: the player it opens (playlist_url, a band's links) and what Discover plays. */
@RunWith(RobolectricTestRunner.class)
public class AudioLinkClassificationTest {

    @Test
    public void streamingLinksOpenTheirServicesPlayer() {
        // A fresh instance per test: classifyLink is an instance method, while getAudioType is
        // static.
        AudioLinkUtils links = new AudioLinkUtils();
        assertEquals(LinkType.SOUNDCLOUD, links.classifyLink("https://soundcloud.com/copenhell/sets/copenhell-2022"));
        assertEquals(LinkType.DEEZER, links.classifyLink("https://www.deezer.com/artist/1001"));
        // A spotify: URI is recognised, not only an https link.
        assertEquals(LinkType.SPOTIFY, links.classifyLink("spotify:artist:0IronHallowsCph2022"));
        assertEquals(LinkType.QOBUZ, links.classifyLink("https://www.qobuz.com/dk-en/album/high-water/sabretide0001"));
        assertEquals(LinkType.APPLEMUSIC, links.classifyLink("https://music.apple.com/dk/album/high-water/4001"));
        assertEquals(LinkType.TIDAL, links.classifyLink("https://listen.tidal.com/album/2001"));
    }

    @Test
    public void otherLinksAreNotPlayedAndOnlyTheFirstWebsiteIsTheWebsite() {
        AudioLinkUtils links = new AudioLinkUtils();
        // a Spotify page that is no track, album, artist or playlist plays nothing
        assertEquals(LinkType.UNKNOWN, links.classifyLink("https://www.spotify.com/dk/premium"));
        // A phone number with a plus sign and spaces classifies as TEL, and a bare address without
        // mailto as MAIL.
        assertEquals(LinkType.TEL, links.classifyLink("+45 33 12 34 56"));
        assertEquals(LinkType.MAIL, links.classifyLink("info@copenhell.dk"));
        // Both of these links are web links, yet they get different types, so classification goes
        // by more than the scheme.
        assertEquals(LinkType.WEBSITE, links.classifyLink("http://127.0.0.1:8780/files/audio/radio.xml"));
        assertEquals(LinkType.OTHER_WEBSITE, links.classifyLink("https://www.copenhell.example"));
    }

    @Test
    public void deezerLinksPlayAsRadioOrTracksAndDiscoverSkipsWhatPlaysNothing() {
        // Deezer mixes links play as live radio and playlist links as playlists.
        assertEquals(AudioType.AudioTypeDeezerLive, AudioLinkUtils.getAudioType("https://www.deezer.com/mixes/genre/464"));
        assertEquals(AudioType.AudioTypeDeezerPlaylist, AudioLinkUtils.getAudioType("https://www.deezer.com/playlist/9000"));
        // getAudioType gives AudioTypeUnknown for a link it cannot place, where
        // StreamingLinks.audioTypeOf gives null.
        assertEquals(AudioType.AudioTypeUnknown, AudioLinkUtils.getAudioType("http://127.0.0.1:8780/files/audio/radio.xml"));
        assertEquals(AudioType.AudioTypeQobuz, StreamingLinks.audioTypeOf("https://www.qobuz.com/dk-en/album/high-water/sabretide0001"));
        // A Qobuz label page gives null while an album page on the same host gives AudioTypeQobuz,
        // so the kind of path decides.
        assertNull(StreamingLinks.audioTypeOf("https://www.qobuz.com/dk-en/label/metal"));
        assertNull(StreamingLinks.audioTypeOf("https://www.copenhell.example"));
    }

    @Test
    public void aDeezerRadioLinkPlaysThatRadiosTracks() {
        // a radio of Deezer's own (mixes/radio-ID), as a band's links give it
        String radio = "https://www.deezer.com/dk/mixes/radio-30771";
        assertEquals(AudioType.AudioTypeDeezerLive, AudioLinkUtils.getAudioType(radio));
        // The id is the number after radio- in the path, even with a locale segment before mixes.
        assertEquals(30771, DeezerUrls.getRadioId(radio));
        // The endpoint path is built from that id as radio/{id}/tracks.
        assertEquals("radio/30771/tracks", DeezerUrls.getEndpointPath(radio));
    }
}
