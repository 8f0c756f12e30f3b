package com.torvirex.gnutella.gui.themes;

/**
 * Told when the theme changes.
 */
public interface ThemeObserver {
}
