/*
 * Immutable icon and name pair for a table cell; toString returns the name, so any text-based
 * display or sorting uses it.
 */
package com.torvirex.gnutella.gui.tables;

import javax.swing.Icon;

public class IconAndNameHolderImpl implements IconAndNameHolder {

    private final Icon _Icon;
    private final String _Name;

    public IconAndNameHolderImpl(Icon icon, String name) {
        _Icon = icon;
        _Name = name;
    }

    public Icon getIcon() {
        return _Icon;
    }

    public String getName() {
        return _Name;
    }

    public String toString() {
        return _Name;
    }
}
