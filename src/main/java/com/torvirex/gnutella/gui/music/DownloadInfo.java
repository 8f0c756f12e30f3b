package com.torvirex.gnutella.gui.music;

/**
 * What the user chose for a download as MP3: its file name and folder.
 */
public class DownloadInfo {

    /**
     * The MP3 qualities the user can choose.
     */
    public static final String[] MP3_QUALITIES = {"64 KB/s", "128 KB/s", "192 KB/s", "256 KB/s", "320 KB/s"};

    private final String _Filename;
    private final String _Folder;

    public DownloadInfo(String filename, String folder) {
        _Filename = filename;
        _Folder = folder;
    }

    public String getFilename() {
        return _Filename;
    }

    public String getFolder() {
        return _Folder;
    }
}
