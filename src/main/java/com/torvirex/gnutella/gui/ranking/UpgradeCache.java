package com.torvirex.gnutella.gui.ranking;

import com.torvirex.gnutella.gui.util.CheckIntervalList;

/**
 * The messages a server listed, in their order.
 */
public class UpgradeCache extends CheckIntervalList<String> {

    public void addMessage(String message) {
        add(message);
    }
}
