package com.torvirex.gnutella.gui.watchtv;

import com.torvirex.gnutella.gui.util.CheckIntervalList;

/**
 * The countries a server listed, in their order.
 */
public class CountryCache extends CheckIntervalList<String> {

    public void addCountry(String country) {
        add(country);
    }
}
