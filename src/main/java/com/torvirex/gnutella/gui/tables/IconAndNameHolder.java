package com.torvirex.gnutella.gui.tables;

import javax.swing.Icon;

/**
 * A cell value shown as an icon and a name.
 */
public interface IconAndNameHolder {

    Icon getIcon();

    String getName();
}
