package com.torvirex.gnutella.gui.tables;

/**
 * One row of a table: made from an object, it gives the value of each column.
 */
public interface DataLine {

    void initialize(Object o);

    Object getInitializeObject();

    /**
     * Called when the row leaves its table.
     */
    void cleanup();

    int getColumnCount();

    LimeTableColumn getColumn(int idx);

    Object getValueAt(int col);

    /**
     * The lines of the row's tooltip over that column, or null for none.
     */
    String[] getToolTipArray(int col);
}
