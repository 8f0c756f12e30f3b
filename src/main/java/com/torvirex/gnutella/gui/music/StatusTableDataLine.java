/*
 * Turns one status descriptor into the cells of a seven-column table row. BasicDataLineModel makes
 * the row, stores the descriptor through initialize and reads cells through getValueAt. Each call
 * asks the descriptor again, so a table refresh shows its current values.
 */
package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.tables.AbstractDataLine;
import com.torvirex.gnutella.gui.tables.LimeTableColumn;
import com.torvirex.gnutella.gui.tables.PopularityBarHolder;

/**
 * A row of a status table, showing its IStatusDescriptor as it is now.
 */
public class StatusTableDataLine extends AbstractDataLine {

    /**
     * Shared by every row, and each entry's position matches the column index passed to
     * getValueAt. BasicDataLineModel reports each entry's class as the column class, which sets
     * the progress column apart from the text columns.
     */
    private static final LimeTableColumn[] COLUMNS = {
        new LimeTableColumn(0, "STATUS_TABLE_NAME", 250, true, String.class),
        new LimeTableColumn(1, "STATUS_TABLE_TYPE", 50, true, String.class),
        new LimeTableColumn(2, "STATUS_TABLE_SIZE", 70, true, String.class),
        new LimeTableColumn(3, "STATUS_TABLE_STATUS", 100, true, String.class),
        new LimeTableColumn(4, "STATUS_TABLE_PROGRESS", 120, true, PopularityBarHolder.class),
        new LimeTableColumn(5, "STATUS_TABLE_SPEED", 80, true, String.class),
        new LimeTableColumn(6, "STATUS_TABLE_TIME", 60, true, String.class)};

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public LimeTableColumn getColumn(int idx) {
        return COLUMNS[idx];
    }

    /**
     * Index 6, and any index past the listed cases, falls to the default and returns the time.
     */
    public Object getValueAt(int col) {
        IStatusDescriptor d = (IStatusDescriptor) getInitializeObject();
        switch (col) {
        case 0:
            return d.getName();
        case 1:
            return d.getType();
        case 2:
            return d.getSize();
        case 3:
            return d.getStatus();
        case 4:
            return d.getProgress();
        case 5:
            return d.getSpeed();
        default:
            return d.getTime();
        }
    }
}
