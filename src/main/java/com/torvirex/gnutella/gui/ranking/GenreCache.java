package com.torvirex.gnutella.gui.ranking;

import com.torvirex.gnutella.gui.util.CheckIntervalList;

/**
 * The genres a server listed, in their order.
 */
public class GenreCache extends CheckIntervalList<String> {

    public void addGenre(String genre) {
        add(genre);
    }
}
