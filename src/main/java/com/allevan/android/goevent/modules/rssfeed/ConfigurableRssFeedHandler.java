/*
 * Parses an RSS document whose item, field and date-format tag names come from ConfigManager
 * instead of being fixed. parse builds a DOM from the stream, turns each configured item element
 * into a ContentValues row and bulk-inserts all rows into the feed provider. Each row carries a
 * synthetic id derived from its link or title plus the current language code. Each row also
 * carries a feed tag derived from the feed URL, so rows from different feeds and languages stay
 * apart.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.Html;

import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.provider.FeedContract;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All the logic for parsing the RSS2.0 feed
 */
public class ConfigurableRssFeedHandler extends RssFeedHandler {
    /**
     * Returned by getUrl and hashed into every row's rss_type.
     */
    private final String feedUrl;
    /**
     * Needed during parse for the locale and configuration lookups.
     */
    private Context context;

    public ConfigurableRssFeedHandler(final Context context, final String feedUrl) {
        super();
        this.context = context;
        this.feedUrl = feedUrl;
    }

    @Override
    public int parse(final InputStream in, final ContentResolver contentResolver) throws ParserException {
        // Appended to each item's id source, so the same article fetched in two languages gets two
        // different ids.
        String languageCode = GOLocaleManager.Companion.getInstance(context).getLanguageCode();
        Document doc;

        try {
            // Parse the xml resource
            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Refuse external entities where the parser supports it
            try {
                // A parser that does not support these features throws, and the exception is
                // ignored so parsing still proceeds.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (final ParserConfigurationException ignored) {
            }
            final DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            doc = builder.parse(in);
        } catch (final Exception e) {
            // Any failure, whether I/O, a malformed document or a parser setup error, surfaces as
            // a ParserException carrying only the message text.
            throw new ParserException(e.getMessage());
        }

        final ConfigManager cm = ConfigManager.getInstance(context);

        String tagName;
        Node nl;
        int id;
        int j;
        // One formatter serves both as the input parser and as the output formatter, which is why
        // its pattern is reset before each date is parsed.
        SimpleDateFormat sdf = new SimpleDateFormat(cm.getString("rss_item_date_format"), Locale.US);

        final List<ContentValues> news = new LinkedList<>();
        final NodeList entries = doc.getElementsByTagName(cm.getString("rss_items"));

        for (int i = 0; i < entries.getLength(); i++) {

            final Node entry = entries.item(i);
            final NodeList entryItems = entry.getChildNodes();
            final ContentValues values = new ContentValues();

            // Each child is tested against every configured tag name, not an else-if chain. If two
            // config keys name the same tag, both columns are filled. A repeated tag overwrites
            // the earlier value.
            for (j = 0; j < entryItems.getLength(); j++) {
                nl = entryItems.item(j);

                tagName = nl.getNodeName();

                if (tagName.equalsIgnoreCase(cm.getString("rss_item_title"))) {
                    values.put("title", XmlUtils.getNodeText(nl));
                }
                if (tagName.equalsIgnoreCase(cm.getString("rss_item_subtitle"))) {
                    values.put("subtitle", Html.fromHtml(XmlUtils.getNodeText(nl)).toString());
                }
                // The first replace turns an iframe with a width and then a height into one with
                // width 240 and no height. For example, <iframe src="v" width="560" height="315">
                // becomes <iframe src="v" width="240">. The second removes a width declaration
                // from a style attribute. The third is greedy and removes everything from the
                // first <object to the last </object>.
                if (tagName.equalsIgnoreCase(cm.getString("rss_item_content"))) {
                    // Shrink iframes, drop inline widths and embedded objects
                    values.put("content",
                            XmlUtils.getNodeText(nl)
                                    .replaceAll("iframe([^>]*)width=\"\\d+\"([^>]*)height=\"\\d+\"", "iframe$1width=\"240\"")
                                    .replaceAll("style=\"([^\">]*)width\\:\\s*[^;>\"]+;?([^\">]*)\"", "style=\"$1$2\"")
                                    .replaceAll("<object.*</object>", ""));
                }
                if (tagName.equalsIgnoreCase(cm.getString("rss_item_content_url"))) {
                    values.put("content_url", XmlUtils.getNodeText(nl));
                }
                if (tagName.equalsIgnoreCase(cm.getString("rss_item_date"))) {
                    sdf.applyPattern(cm.getString("rss_item_date_format"));
                    final String dateStr = XmlUtils.getNodeText(nl);
                    Date date = null;

                    try {
                        // An unparseable date is swallowed and the row is simply stored without a
                        // date column.
                        date = sdf.parse(dateStr);
                    } catch (final ParseException pe) {
                    }

                    if (date != null) {
                        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                        values.put("date", sdf.format(date));
                    }
                }
                if (tagName.equalsIgnoreCase(cm.getString("rss_item_image_url"))) {
                    values.put("thumbnail_url", XmlUtils.getNodeText(nl));
                }
            }

            // Guarantees a non-null content column even when the item has no configured content
            // tag.
            if (!values.containsKey("content")) {
                values.put("content", "");
            }

            // Uses content_url if present, else title, then appends the language code. For
            // example, "u" plus "en" hashes "uen". If both are missing, String.valueOf yields
            // "null" before the suffix is added.
            id = (String.valueOf(values.get("content_url") == null ? values.get("title") : values.get("content_url")) + languageCode).hashCode();
            values.put("_id", id);
            // Tags each row with its source feed, so different configured URLs produce different
            // rss_type values.
            values.put("rss_type", Math.abs(feedUrl.hashCode()));

            news.add(values);
        }

        // Returns whatever count the provider's bulkInsert reports; RssService forwards it as the
        // number of new items.
        final int insertedNews = contentResolver.bulkInsert(FeedContract.RssColumns.CONTENT_URI,
                news.toArray(new ContentValues[0]));
        return insertedNews;
    }

    @Override
    public String getUrl() {
        return feedUrl;
    }
}
