package com.torvirex.gnutella.gui.ranking;

import com.torvirex.gnutella.gui.util.CheckIntervalList;

/**
 * The ranking servers a server listed, in their order.
 */
public class RankingCache extends CheckIntervalList<String> {

    public void addServerURL(String url) {
        add(url);
    }
}
