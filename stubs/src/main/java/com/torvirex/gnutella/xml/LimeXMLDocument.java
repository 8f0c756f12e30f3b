// Stand-in for the Gnutella network core: a result's audio metadata, keyed as
// "audios__audio__<field>__", read from a file's ID3v1 tag (its last 128 bytes).
package com.torvirex.gnutella.xml;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LimeXMLDocument {

    private final Map<String, String> VALUES = new HashMap<String, String>();

    public String getValue(String key) {
        return VALUES.get(key);
    }

    /** The document of these values, or null when all are empty. */
    public static LimeXMLDocument audio(String title, String artist, String album, String year) {
        if ((title + artist + album + year).isEmpty()) {
            return null;
        }
        LimeXMLDocument doc = new LimeXMLDocument();
        doc.put("title", title);
        doc.put("artist", artist);
        doc.put("album", album);
        doc.put("year", year);
        return doc;
    }

    /** The file's ID3v1 title, artist, album and year, or null when it has no such tag. */
    public static LimeXMLDocument readID3(File f) {
        byte[] tag = new byte[128];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            if (in.length() < tag.length) {
                return null;
            }
            in.seek(in.length() - tag.length);
            in.readFully(tag);
        } catch (IOException e) {
            return null;
        }
        if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
            return null;
        }
        return audio(field(tag, 3, 30), field(tag, 33, 30), field(tag, 63, 30), field(tag, 93, 4));
    }

    private static String field(byte[] tag, int offset, int length) {
        int end = offset;
        while (end < offset + length && tag[end] != 0) {
            end++;
        }
        return new String(tag, offset, end - offset, StandardCharsets.ISO_8859_1).trim();
    }

    private void put(String field, String value) {
        if (!value.isEmpty()) {
            VALUES.put("audios__audio__" + field + "__", value);
        }
    }
}
