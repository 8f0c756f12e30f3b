/*
 * Holds one static list of theme observers; CopyOnWriteArrayList lets add and remove run from any
 * thread without locking.
 */
package com.torvirex.gnutella.gui.themes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the observers of the theme.
 */
public final class ThemeMediator {

    private static final List<ThemeObserver> OBSERVERS = new CopyOnWriteArrayList<ThemeObserver>();

    private ThemeMediator() {}

    public static void addThemeObserver(ThemeObserver observer) {
        OBSERVERS.add(observer);
    }

    public static void removeThemeObserver(ThemeObserver observer) {
        // Removes only the first equal entry.
        OBSERVERS.remove(observer);
    }
}
