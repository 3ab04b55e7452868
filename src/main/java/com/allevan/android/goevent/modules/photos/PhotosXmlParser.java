package com.allevan.android.goevent.modules.photos;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.allevan.android.goevent.goframework.provider.MultimediaContract;
import com.allevan.android.goevent.gcframework.util.ContentParser;
import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.gcframework.util.XmlUtils;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Turns one album's photo XML into photo rows and inserts them in bulk under that album's URI.
 */
public class PhotosXmlParser extends ContentParser {

    private int albumId;

    public PhotosXmlParser(int albumId) {
        this.albumId = albumId;
    }

    @Override
    public int parseAlbums(InputStream source, ContentResolver resolver) throws ParserException {
        Document document = null;

        try {
            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Refuse external entities where the parser supports these features
            try {
                // setFeature throws when a feature is unsupported. The exception is ignored, and
                // parsing goes on with the parser's defaults.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.parse(source);
        } catch (Exception e) {
            // Any parse or I/O failure becomes a ParserException carrying only the message, and
            // nothing is inserted.
            throw new ParserException(e.getMessage());
        }

        final List<ContentValues> photos = new LinkedList<ContentValues>();
        // Matches every photo element in the document, at any depth, in document order.
        final NodeList photoNodes = document.getElementsByTagName("photo");
        final int count = photoNodes.getLength();

        for (int index = 0; index < count; index++) {
            final NamedNodeMap attributes = photoNodes.item(index).getAttributes();

            final ContentValues values = new ContentValues();
            values.put("goevent_id", XmlUtils.getAttribute(attributes, "id"));
            values.put("title", XmlUtils.getAttribute(attributes, "title"));
            values.put("author", XmlUtils.getAttribute(attributes, "copyright"));
            values.put("image_url", XmlUtils.getAttribute(attributes, "photoURL"));
            values.put("thumbnail_url", XmlUtils.getAttribute(attributes, "thumbnailURL"));
            values.put("datetime", XmlUtils.getAttribute(attributes, "datetime"));
            values.put("album_id", albumId);
            // Document order becomes sort_order, which the photo loader sorts on. For example, the
            // third photo gets 2.
            values.put("sort_order", index);

            photos.add(values);
        }

        return resolver.bulkInsert(MultimediaContract.PhotoColumns.getAlbumPhotosUri(albumId), photos.toArray(new ContentValues[0]));
    }

}
