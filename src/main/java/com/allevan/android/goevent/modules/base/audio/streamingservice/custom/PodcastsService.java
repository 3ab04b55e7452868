/*
 * Fetches a podcast playlist document over HTTP with the inherited client and turns it into track
 * items by handing the response stream, the request URL and the content resolver to
 * XmlPlaylistParser.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.custom;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PodcastsService extends AbstractAudioPlaylistService {

    @Override
    public ArrayList<GOAudioTrackItem> fetchTracks(String podcastUrl) throws Exception {
        Request request = new Request.Builder().url(podcastUrl).build();

        Response response = getHttpClient().newCall(request).execute();
        // Any status outside 2xx stops here, before the body is read, with the code and message in
        // the exception text.
        if (!response.isSuccessful()) {
            throw new RuntimeException("Http error " + response.code() + " " + response.message());
        }
        ArrayList<GOAudioTrackItem> audioTracks = null;

        final ResponseBody body = response.body();
        InputStream inputStream = body.byteStream();
        XmlPlaylistParser xmlPlaylistParser = new XmlPlaylistParser();
        audioTracks = xmlPlaylistParser.parseTracks(podcastUrl,
                inputStream,
                getContentResolver());
        // Closed only after parseTracks returns, since the parser reads the whole document from
        // this body's stream.
        body.close();

        return audioTracks;
    }


}
