/*
 * Parses a fixed-schema RSS feed from the news endpoint into feed provider rows. parse builds a
 * DOM from the stream and maps known child tags of every "item" element to columns through an
 * else-if chain. It derives an id from guid or title and tags each row with a hash of the feed
 * URL, then bulk-inserts all rows. The only state is the feed URL, which also answers getUrl.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.Html;

import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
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

public class DefaultRssFeedHandler extends RssFeedHandler {
    private final String feedUrl;

    public DefaultRssFeedHandler(final String feedUrl) {
        super();
        this.feedUrl = feedUrl;
    }

    @Override
    public int parse(final InputStream in, final ContentResolver contentResolver) throws ParserException {
        Document doc;

        try {
            // Parse the xml resource
            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Refuse external entities where the parser supports it
            try {
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (final ParserConfigurationException ignored) {
            }
            final DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            doc = builder.parse(in);
        } catch (final Exception e) {
            throw new ParserException(e.getMessage());
        }

        String data;
        String tagName;
        Node nl;
        int id;
        int j;
        // Matches the RFC 822 style used by RSS pubDate, for example "Tue, 03 Jun 2003 09:39:21
        // GMT", parsed with Locale.US so English day and month names work on any device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss ZZZ", Locale.US);

        final List<ContentValues> news = new LinkedList<>();
        // Collects every element named "item" anywhere in the document, in document order.
        final NodeList entries = doc.getElementsByTagName("item");

        for (int i = 0; i < entries.getLength(); i++) {

            final Node entry = entries.item(i);
            final NodeList entryItems = entry.getChildNodes();
            final ContentValues values = new ContentValues();

            for (j = 0; j < entryItems.getLength(); j++) {
                nl = entryItems.item(j);

                tagName = nl.getNodeName();

                // Tag names are compared case-insensitively. A null text for title, description or
                // content is stored as "", while priority, guid, image and thumbnail keep null.
                if (tagName.equalsIgnoreCase("title")) {
                    data = XmlUtils.getNodeText(nl);
                    data = data == null ? "" : data;
                    values.put("title", data);
                } else if (tagName.equalsIgnoreCase("description")) {
                    data = XmlUtils.getNodeText(nl);
                    // Html.fromHtml strips the markup, so the subtitle is plain text.
                    data = data == null ? "" : Html.fromHtml(data).toString();
                    values.put("subtitle", data);
                } else if (tagName.equalsIgnoreCase("content")) {
                    data = XmlUtils.getNodeText(nl);
                    data = data == null ? "" : data;

                    values.put("content", data);
                } else if (tagName.equalsIgnoreCase("priority")) {
                    data = XmlUtils.getNodeText(nl);
                    values.put("priority", data);
                } else if (tagName.equalsIgnoreCase("guid")) {
                    data = XmlUtils.getNodeText(nl);
                    values.put("content_url", data);
                } else if (tagName.equalsIgnoreCase("pubDate")) {
                    // The shared formatter may still hold the output pattern from a previous item,
                    // so the input pattern is restored first.
                    sdf.applyPattern("E, dd MMM yyyy HH:mm:ss ZZZ");
                    final String dateStr = XmlUtils.getNodeText(nl);
                    Date date = null;

                    try {
                        // A parse failure leaves date null, and the row is stored without a date
                        // column.
                        date = sdf.parse(dateStr);
                    } catch (final ParseException pe) {
                    }

                    if (date != null) {
                        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                        values.put("date", sdf.format(date));
                    }
                } else if (tagName.equalsIgnoreCase("image")) {
                    data = XmlUtils.getNodeText(nl);
                    values.put("image_url", data);
                } else if (tagName.equalsIgnoreCase("thumbnail")) {
                    data = XmlUtils.getNodeText(nl);
                    values.put("thumbnail_url", data);
                }
            }

            // The guid text is the preferred identity, with the title used when no guid value was
            // stored. Unlike the configurable handler, no language code is mixed in.
            id = (values.get("content_url") == null ? values.get("title") : values.get("content_url")).hashCode();
            values.put("_id", id);
            // Same feed tag scheme as ConfigurableRssFeedHandler: the absolute value of the feed
            // URL's hash.
            values.put("rss_type", Math.abs(feedUrl.hashCode()));

            news.add(values);
        }

        final int insertedNews = contentResolver.bulkInsert(FeedContract.RssColumns.CONTENT_URI,
                news.toArray(new ContentValues[0]));
        return insertedNews;
    }

    @Override
    public String getUrl() {
        return feedUrl;
    }
}
