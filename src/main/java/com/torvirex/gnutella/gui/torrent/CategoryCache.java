package com.torvirex.gnutella.gui.torrent;

import com.torvirex.gnutella.gui.util.CheckIntervalList;

/**
 * The categories a server listed, in their order.
 */
public class CategoryCache extends CheckIntervalList<String> {

    public void addCategory(String category) {
        add(category);
    }
}
