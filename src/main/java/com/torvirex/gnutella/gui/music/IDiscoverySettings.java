package com.torvirex.gnutella.gui.music;

import java.util.Map;

/**
 * What the discovery tab offers: pages to preview, by title.
 */
public interface IDiscoverySettings {

    Map<String, String> getLinks();
}
