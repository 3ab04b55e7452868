/*
 * Ties a feed URL to the stream parsing that subclasses implement.
 */
package com.allevan.android.goevent.modules.rssfeed;

import com.allevan.android.goevent.gcframework.util.StreamParser;

public abstract class RssFeedHandler extends StreamParser {

    public abstract String getUrl();
}
