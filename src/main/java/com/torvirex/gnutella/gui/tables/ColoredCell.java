package com.torvirex.gnutella.gui.tables;

import java.awt.Color;

/**
 * A cell value shown in a color.
 */
public interface ColoredCell {

    Object getValue();

    Color getColor();

    /**
     * What the value is, which tells how it is shown.
     */
    Class<?> getValueClass();
}
