// Stand-in for the Gnutella network core: a result's audio metadata, keyed as
// "audios__audio__<field>__", read from a file's ID3v1 tag (its last 128 bytes) and the bitrate of
// its first MPEG audio frame (after an ID3v2 tag, if any).
package com.torvirex.gnutella.xml;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LimeXMLDocument {

    /** kbps by bitrate index (1-14) of MPEG-1 layers I, II, III, then MPEG-2/2.5 layer I, then II and III */
    private static final int[][] BITRATES = {
        {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
        {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
        {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
        {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
        {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

    private final Map<String, String> VALUES = new HashMap<String, String>();

    public String getValue(String key) {
        return VALUES.get(key);
    }

    /** The document of these values, or null when all are empty. */
    public static LimeXMLDocument audio(String title, String artist, String album, String year, String bitrate) {
        if ((title + artist + album + year + bitrate).isEmpty()) {
            return null;
        }
        LimeXMLDocument doc = new LimeXMLDocument();
        doc.put("title", title);
        doc.put("artist", artist);
        doc.put("album", album);
        doc.put("year", year);
        doc.put("bitrate", bitrate);
        return doc;
    }

    /** The file's ID3v1 title, artist, album and year and its bitrate, or null when it has none. */
    public static LimeXMLDocument readID3(File f) {
        byte[] tag = new byte[128];
        byte[] head = new byte[10];
        String bitrate;
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            if (in.length() < tag.length) {
                return null;
            }
            in.seek(in.length() - tag.length);
            in.readFully(tag);
            in.seek(0);
            in.readFully(head);
            if (head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                in.seek(10 + ((head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | head[9] & 0x7f));
                in.readFully(head, 0, 4);
            }
            bitrate = bitrate(head);
        } catch (IOException e) {
            return null;
        }
        if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
            return audio("", "", "", "", bitrate);
        }
        return audio(field(tag, 3, 30), field(tag, 33, 30), field(tag, 63, 30), field(tag, 93, 4), bitrate);
    }

    /** The kbps of the MPEG audio frame header at the start of b, or "" when it is none. */
    private static String bitrate(byte[] b) {
        int version = (b[1] >> 3) & 3;
        int layer = (b[1] >> 1) & 3;
        int index = (b[2] >> 4) & 15;
        if ((b[0] & 0xff) != 0xff || (b[1] & 0xe0) != 0xe0 || version == 1 || layer == 0 || index == 0 || index == 15) {
            return "";
        }
        return "" + BITRATES[version == 3 ? 3 - layer : Math.min(4, 6 - layer)][index - 1];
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
