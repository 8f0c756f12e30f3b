/*
 * Stores the object a row is made from, which stays null until initialize is called. cleanup does
 * nothing, and tooltips are null.
 */
package com.torvirex.gnutella.gui.tables;

/**
 * Keeps the object a row was made from.
 */
public abstract class AbstractDataLine implements DataLine {

    private Object _InitializeObject;

    public void initialize(Object o) {
        _InitializeObject = o;
    }

    public Object getInitializeObject() {
        return _InitializeObject;
    }

    public void cleanup() {
    }

    public String[] getToolTipArray(int col) {
        return null;
    }
}
