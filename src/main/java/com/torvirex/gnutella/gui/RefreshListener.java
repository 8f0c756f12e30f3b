package com.torvirex.gnutella.gui;

/**
 * Called by GUIMediator once a second while registered.
 */
public interface RefreshListener {

    void refresh();
}
