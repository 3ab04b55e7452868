/*
 * Parses an XML playlist with the standard DOM API and maps each "music" element to a
 * GOAudioTrackItem filled from its attributes. The whole document is loaded before any track is
 * built, so a malformed file yields no tracks at all, only a ParserException. The source string
 * passed in is stamped on every item, and items keep the order of the elements in the document.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.custom;

import android.content.ContentResolver;

import com.allevan.android.goevent.gcframework.util.BaseParser;
import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlPlaylistParser extends BaseParser {

    /**
     * The custom argument becomes the source URL of every item; a document without music elements
     * gives an empty list, never null.
     */
    public ArrayList<GOAudioTrackItem> parseTracks(String custom, InputStream inStream, ContentResolver contentResolver) throws ParserException {
        ArrayList<GOAudioTrackItem> audioTracks = new ArrayList<GOAudioTrackItem>();
        Document doc = null;

        // Use standard java DOM to parse the document
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Keep external entities out of downloaded documents
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // Parser does not support these features
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(inStream);
        } catch (Exception e) {
            // Configuration, I/O and XML syntax errors all surface as ParserException, keeping
            // only the original message.
            throw new ParserException(e.getMessage());
        }

        // Matches music elements at any depth, in document order, whatever their parent elements
        // are.
        NodeList musicTags = doc.getElementsByTagName("music");
        for (int i=0; i<musicTags.getLength(); i++) {
            Node musicTag = musicTags.item(i);

            NamedNodeMap attributes = musicTag.getAttributes();
            // Tracks from this format carry no known audio type.
            GOAudioTrackItem audioTrackItem = new GOAudioTrackItem(AudioType.AudioTypeUnknown, custom);
            audioTrackItem.setTrackName(XmlUtils.getStringAttribute(attributes, "title"));
            audioTrackItem.setArtist(XmlUtils.getStringAttribute(attributes, "subtitle"));
            // The same url attribute feeds both the subtitle and the extra URL.
            audioTrackItem.setSubtitle(XmlUtils.getStringAttribute(attributes, "url"));
            audioTrackItem.setExtraUrl(XmlUtils.getStringAttribute(attributes, "url"));
            audioTrackItem.setImageUrl(XmlUtils.getStringAttribute(attributes, "thumbnail"));
            audioTrackItem.setDuration(XmlUtils.getLongAttribute(attributes, "duration"));

            audioTracks.add(audioTrackItem);
        }

        return audioTracks;
    }
}
