/*
 * Maps each supported feed source to a handler and the URL it is fetched from. RssService receives
 * one of these constants as an Intent extra, asks it for a handler, then fetches from the
 * handler's URL. RSS_2 uses the configurable parser with a URL from configuration. GO_MANAGER_NEWS
 * uses the fixed-schema parser with a URL built from the API format and the language index.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.util.ApiUrls;

import java.util.Locale;

/**
 * Enumeration for all the possible rss feed handler
 */
public enum RssFeedType {

    RSS_2 {
        @Override
        public RssFeedHandler getHandler(final Context context) {
            // The handler captures the URL once at creation, so later configuration changes need a
            // new handler.
            return new ConfigurableRssFeedHandler(context, getUrl(context));
        }

        @Override
        public String getUrl(final Context context) {
            final String url = ConfigManager.getInstance(context).getString("rss_url");
            // A missing rss_url yields "" rather than null.
            return url == null ? "" : url;
        }
    },
    GO_MANAGER_NEWS {
        @Override
        public RssFeedHandler getHandler(final Context context) {
            return new DefaultRssFeedHandler(getUrl(context));
        }

        @Override
        public String getUrl(final Context context) {
            // Fills the news URL format with the current language index and an empty string as its
            // second argument.
            return String.format(Locale.US, ApiUrls.getNewsUrlFormat(), GOLocaleManager.Companion.getInstance(context).getLanguageIndex(), "");
        }
    };

    /**
     * Gets the instance of the rssFeedHandler for this enumeration
     */
    public abstract RssFeedHandler getHandler(final Context context);

    /**
     * Gets the url for this Handler
     */
    public abstract String getUrl(final Context context);
}
