package com.torvirex.gnutella.gui.mediators;

/**
 * Types of the torrent lists.
 */
public class TorrentMediator {

    /**
     * A user's vote on the quality of a torrent.
     */
    public enum TorrentQuality {
        GOOD, AVERAGE, POOR, FAKE
    }
}
