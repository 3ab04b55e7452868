/*
 * Picks a streaming backend for a music link and builds the service Intent that plays it. create
 * classifies the URL and returns a DeezerSource for Deezer playlist links, a SoundcloudSource for
 * SoundCloud set links, and null for anything else. Each subclass reports a logo key and logo name
 * and starts its own service, passing the URL as an extra under the same key.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager;
import com.allevan.android.goevent.goframework.util.AudioLinkUtils;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudHelper;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudService;

public abstract class StreamingSource
{
    /**
     * Kept as given and forwarded unchanged in the service Intent.
     */
    protected String url;

    public StreamingSource(String url)
    {
        this.url = url;
    }


    public static StreamingSource create(String url)
    {
        AudioLinkUtils utils = new AudioLinkUtils();
        AudioLinkUtils.LinkType type = utils.classifyLink(url);

        // Other link types, and Deezer or SoundCloud links that are not playlists or sets, fall
        // through to null.
        switch(type)
        {
            case DEEZER:
                if (DeezerUrls.isPlaylistUrl(url))
                    return new DeezerSource(url);
                break;

            case SOUNDCLOUD:
                if (SoundcloudHelper.isSetUrl(url))
                    return new SoundcloudSource(url);

                break;
        }

        return null;
    }

    public abstract String getLogoKey();

    public abstract String getLogo(Context context);

    public abstract Intent createServiceIntent(Context context);

    public static class DeezerSource extends StreamingSource
    {
        public DeezerSource(String url)
        {
            super(url);
        }

        @Override
        public String getLogo(Context context)
        {
            DeezerManager deezerManager = DeezerManager.getInstance(context);
            // Name comes from the manager's logo provider, so it may differ from getLogoKey.
            return deezerManager.logoProvider.getLogoName();
        }

        @Override
        public Intent createServiceIntent(Context context)
        {
            Intent i = new Intent(context, DeezerService.class);
            // Same extra key as SoundcloudSource, so either service reads the URL the same way.
            i.putExtra("com.allevan.android.goevent.service.URL", url);

            return i;
        }

        @Override
        public String getLogoKey() {
            return "deezer_header";
        }
    }

    public static class SoundcloudSource extends StreamingSource
    {
        public SoundcloudSource(String url)
        {
            super(url);
        }

        @Override
        public String getLogo(Context context)
        {
            // SoundCloud uses its key directly as the logo name.
            return getLogoKey();
        }

        @Override
        public Intent createServiceIntent(Context context)
        {
            Intent i = new Intent(context, SoundcloudService.class);
            i.putExtra("com.allevan.android.goevent.service.URL", url);

            return i;
        }

        @Override
        public String getLogoKey() {
            return "soundcloud_logo_small";
        }
    }
}
