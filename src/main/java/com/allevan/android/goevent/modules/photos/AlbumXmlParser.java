/*
 * Parses an XML album list from a stream into a DOM and turns each album element with a non-empty
 * id into a row of ContentValues. The rows are then bulk-inserted into the albums content URI. The
 * return value is the row count reported by bulkInsert. Any failure to build the parser or read
 * the XML surfaces as ParserException before anything is written.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.allevan.android.goevent.gcframework.util.BaseXmlParser;
import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.gcframework.util.XmlAttributeUtils;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;

import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlbumXmlParser extends BaseXmlParser {

    @Override
    public int parse(final InputStream inputStream, final ContentResolver resolver) throws ParserException {

        final Document document;

        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities are switched off so the parser does not pull
            // in outside resources named by the document. A parser that rejects either feature is
            // still used with its defaults.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser implementation
            }
            final DocumentBuilder db = factory.newDocumentBuilder();
            document = db.parse(inputStream);
        } catch (Exception e) {
            // Only the message is kept; the original exception is not attached as a cause.
            throw new ParserException(e.getMessage());
        }

        final LinkedList<ContentValues> valueList = new LinkedList<>();

        // Matches album elements at any depth, in document order.
        final NodeList albumNodes = document.getElementsByTagName("album");
        for (int i = 0, size = albumNodes.getLength(); i < size; ++i) {
            final Node albumNode = albumNodes.item(i);
            final NamedNodeMap attributes = albumNode.getAttributes();

            final ContentValues cv = new ContentValues();
            String id = XmlAttributeUtils.getStringAttribute(attributes, "id");
            // Albums whose id attribute is empty are skipped and never reach the database.
            if (!id.equals("")) {
                cv.put("goevent_id", id);

                final String title = XmlAttributeUtils.getStringAttribute(attributes, "title");
                cv.put("title", title);

                final String subtitle = XmlAttributeUtils.getStringAttribute(attributes, "subtitle");
                cv.put("subtitle", subtitle);

                final String imageUrl = XmlAttributeUtils.getStringAttribute(attributes, "image");
                cv.put("image_url", imageUrl);

                final boolean canUpload = XmlAttributeUtils.getBooleanAttribute(attributes, "canUpload");
                cv.put("can_upload", canUpload);

                final boolean canComment = XmlAttributeUtils.getBooleanAttribute(attributes, "canComment");
                cv.put("can_comment", canComment);

                final int size2 = XmlAttributeUtils.getIntAttribute(attributes, "nbPhotos");
                cv.put("nb_photos", size2);

                // The order is the element's position among all album elements, including skipped
                // ones, so gaps can appear: ids "", "7", "9" give sort_order 1 and 2.
                cv.put("sort_order", i);

                valueList.add(cv);
            }
        }

        // insert into db
        return resolver.bulkInsert(MultimediaContract.AlbumColumns.CONTENT_URI, valueList.toArray(new ContentValues[0]));
    }
}
