package com.torvirex.gnutella.gui.watchtv;

/**
 * Told of each page an embedded browser loads.
 */
public interface IWebCallback {

    /**
     * The browser's location changed; read it from the browser.
     */
    void updateURL();

    /**
     * The page of the location is loaded.
     */
    void documentComplete(String url);
}
