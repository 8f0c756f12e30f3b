package com.torvirex.gnutella.gui.mediators;

/**
 * Runs the media tabs' searches, previews and downloads.
 */
public class MediaMediator {

    /**
     * What the user chose to do with a result.
     */
    public enum DownloadChoice {
        WATCH, MP3, VIDEO
    }
}
