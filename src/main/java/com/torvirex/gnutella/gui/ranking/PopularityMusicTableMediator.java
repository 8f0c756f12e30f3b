package com.torvirex.gnutella.gui.ranking;

/**
 * The table of the popularity list, which the buy dialog's download button asks to download its
 * selection.
 */
public interface PopularityMusicTableMediator {

    void handleActionKey();
}
