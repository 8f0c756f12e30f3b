/*
 * Holds an immutable cell value with its display color and a value class; the table's renderer
 * reads that class to choose between plain text and icon-and-name drawing.
 */
package com.torvirex.gnutella.gui.tables;

import java.awt.Color;

/**
 * A value, its color and its class.
 */
public class ColoredCellImpl implements ColoredCell {

    private final Object _Value;
    private final Color _Color;
    private final Class<?> _ValueClass;

    public ColoredCellImpl(Object value, Color color) {
        // String.class makes the renderer draw the value as plain text.
        this(value, color, String.class);
    }

    public ColoredCellImpl(Object value, Color color, Class<?> valueClass) {
        _Value = value;
        _Color = color;
        _ValueClass = valueClass;
    }

    public Object getValue() {
        return _Value;
    }

    public Color getColor() {
        return _Color;
    }

    public Class<?> getValueClass() {
        return _ValueClass;
    }

    public String toString() {
        return String.valueOf(_Value);
    }
}
