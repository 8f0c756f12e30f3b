package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.util.CheckIntervalList;

/**
 * The phrases a server listed, in their order.
 */
public class DMCACache extends CheckIntervalList<String> {

    public void addPhrase(String phrase) {
        add(phrase);
    }
}
