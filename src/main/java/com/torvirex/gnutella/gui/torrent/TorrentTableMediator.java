package com.torvirex.gnutella.gui.torrent;

/**
 * The table of a torrent list, which the buy dialog's download button asks to download its
 * selection.
 */
public interface TorrentTableMediator {

    void handleActionKey();
}
