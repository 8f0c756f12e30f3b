/*
 * Gives each menu a title and items whose labels are string resources looked up by key. Subclasses
 * add items one call at a time, and the items appear in the order of those calls.
 */
package com.torvirex.gnutella.gui.menu;

import com.torvirex.gnutella.gui.GUIMediator;

import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu whose title and items are named by string resource keys.
 */
abstract class AbstractMenu extends JMenu {

    AbstractMenu(String key) {
        // The key is resolved once, at construction, so later changes to the string resources do
        // not retitle an existing menu.
        super(GUIMediator.getStringResource(key));
    }

    protected void addMenuItem(String key, ActionListener listener) {
        JMenuItem item = new JMenuItem(GUIMediator.getStringResource(key));
        item.addActionListener(listener);
        add(item);
    }

    protected void addToggleMenuItem(String key, ActionListener listener, boolean selected) {
        // The check mark starts as the selected argument says. Swing flips it on each click, so
        // the listener can read the new state from the item.
        JMenuItem item = new JCheckBoxMenuItem(GUIMediator.getStringResource(key), selected);
        item.addActionListener(listener);
        add(item);
    }
}
