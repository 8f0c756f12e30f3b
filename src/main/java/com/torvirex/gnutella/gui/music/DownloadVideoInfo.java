package com.torvirex.gnutella.gui.music;

import java.util.Arrays;

/**
 * What the user chose for a download as video: its file name, folder and format.
 */
public class DownloadVideoInfo extends DownloadInfo {

    /**
     * The formats the user can choose, and the file ending of each.
     */
    public static final String[] FORMATS = {"iPhone / iPod (MP4)", "PSP (MP4)", "Windows (AVI)", "MPEG", "Flash (FLV)"};
    private static final String[] EXTENSIONS = {".mp4", ".mp4", ".avi", ".mpg", ".flv"};

    /**
     * The frame sizes and video qualities the user can choose.
     */
    public static final String[] SIZES = {"No Conversion", "320x240", "480x320", "640x480"};
    public static final String[] QUALITIES = {"No Conversion", "Low", "Medium", "High"};

    private final String _Format;

    public DownloadVideoInfo(String filename, String folder, String format) {
        super(filename, folder);
        _Format = format;
    }

    public String getFormatExtension() {
        return EXTENSIONS[Math.max(0, Arrays.asList(FORMATS).indexOf(_Format))];
    }
}
