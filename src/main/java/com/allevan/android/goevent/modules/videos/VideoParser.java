package com.allevan.android.goevent.modules.videos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.SyncException;
import com.allevan.android.goevent.gcframework.util.SyncParser;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns the videos XML feed into provider rows, one for each <video> element that has a non-empty
 * videoURL.
 */
public class VideoParser extends SyncParser {

    /* **
     * API
     * ** */

    @Override
    public int parse(final InputStream inputStream, final ContentResolver contentResolver) throws SyncException {
        final Document document;

        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // the feed comes from the network, so entity references are not expanded
            factory.setExpandEntityReferences(false);
            document = factory.newDocumentBuilder().parse(inputStream);
        } catch (Exception e) {
            // Any parser setup or parse failure becomes a SyncException that carries only the
            // message.
            throw new SyncException(e.getMessage());
        }

        final List<ContentValues> toInsert = new LinkedList<>();

        final NodeList videos = document.getElementsByTagName("video");

        for (int i = 0, count = videos.getLength(); i < count; i++) {
            final Node video = videos.item(i);
            final NamedNodeMap attributes = video.getAttributes();

            final String url = XmlUtils.getAttribute(attributes, "videoURL");

            // Elements without a URL are dropped and are never stored.
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            final ContentValues values = new ContentValues();
            values.put("goevent_id", XmlUtils.getIntAttribute(attributes, "id"));
            values.put("title", XmlUtils.getAttribute(attributes, "title"));
            values.put("copyright", XmlUtils.getAttribute(attributes, "copyright"));
            values.put("video_url", url);
            values.put("thumbnail_url", XmlUtils.getAttribute(attributes, "videoThumbnail"));
            values.put("datetime", XmlUtils.getAttribute(attributes, "datetime"));
            // This is the element index, counting skipped elements, so gaps can occur. If element
            // 1 has no URL, the stored rows get 0 and 2. The list sorts on this value.
            values.put("sort_order", i);
            values.put("hosted_by", hostedByCode(XmlUtils.getAttribute(attributes, "hostedBy")));

            toInsert.add(values);
        }

        final Uri uri = MultimediaContract.VideoColumns.CONTENT_URI;
        // Returns the provider's insert count. An empty feed inserts 0 rows. No existing rows are
        // removed here.
        return contentResolver.bulkInsert(uri, toInsert.toArray(new ContentValues[0]));
    }

    /**
     * Only the exact, case-sensitive "arteliveweb" maps to 1. Null or any other value maps to 0.
     * The list shows an overlay for 1.
     */
    private int hostedByCode(final String hostedBy) {
        if (TextUtils.equals(hostedBy, "arteliveweb")) {
            return 1;
        } else {
            return 0;
        }
    }
}
