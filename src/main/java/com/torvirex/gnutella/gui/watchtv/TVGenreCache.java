package com.torvirex.gnutella.gui.watchtv;

import com.torvirex.gnutella.gui.util.CheckIntervalList;

/**
 * The genres a server listed, in their order.
 */
public class TVGenreCache extends CheckIntervalList<String> {

    public void addGenre(String genre) {
        add(genre);
    }
}
