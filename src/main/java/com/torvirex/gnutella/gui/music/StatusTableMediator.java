/*
 * Keeps a table of preview and download descriptors for the music controller. Rows are appended,
 * put at the top, removed by descriptor, cancelled or cleared, and each selection, Enter press or
 * double click goes to the MusicController. Because the mediator is a refresh listener, refresh
 * redraws every row, so the cells reread their descriptors. initialize must run before instance
 * returns anything but null. Methods taking a row use the shown (view) order, while
 * cancelLastDownload and clearInactive walk the model order.
 */
package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.RefreshListener;
import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.tables.AbstractTableMediator;
import com.torvirex.gnutella.gui.tables.BasicDataLineModel;
import com.torvirex.gnutella.gui.tables.LimeJTable;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * The music tab's table of previews and downloads; its rows are redrawn once a second. Row indexes
 * are those of the table as shown.
 */
public class StatusTableMediator extends AbstractTableMediator implements RefreshListener {

    private static StatusTableMediator _Instance;

    private MusicController _MusicController;

    /**
     * The superclass constructor runs setupConstants and adds the table listeners before
     * _MusicController is set. A selection event in that time finds it null, which
     * handleNoSelection checks for.
     */
    protected StatusTableMediator(MusicController controller) {
        super("STATUS_TABLE");
        _MusicController = controller;
        GUIMediator.addRefreshListener(this);
    }

    /**
     * Each call makes a new mediator, replaces the one instance returns, and registers another
     * refresh listener.
     */
    public static void initialize(MusicController controller) {
        _Instance = new StatusTableMediator(controller);
    }

    public static StatusTableMediator instance() {
        return _Instance;
    }

    protected void setupConstants() {
        DATA_MODEL = new BasicDataLineModel(StatusTableDataLine.class);
        TABLE = new LimeJTable(DATA_MODEL);
    }

    protected JPopupMenu createPopupMenu() {
        return null;
    }

    public void handleActionKey() {
        _MusicController.handleAction();
    }

    public void handleSelection(int row) {
        _MusicController.handleStatusTableRowSelection(getStatusDescriptorAtRowIndex(row));
    }

    public void handleNoSelection() {
        TABLE.clearSelection();
        if (_MusicController != null) {
            _MusicController.handleNoSelection();
        }
    }

    /**
     * Fires an update for rows 0 to size-1. With no rows that range would be 0 to -1, so nothing
     * is fired.
     */
    public void refresh() {
        if (getSize() > 0) {
            DATA_MODEL.fireTableRowsUpdated(0, getSize() - 1);
        }
    }

    public JTable getTable() {
        return TABLE;
    }

    public void add(IStatusDescriptor descriptor) {
        // Appends at the model's end, after the preview and earlier downloads.
        DATA_MODEL.add(descriptor, DATA_MODEL.getRowCount());
    }

    /**
     * Adds the preview's row at the top, above the downloads.
     */
    public void addPreviewRow(StatusDescriptor descriptor) {
        DATA_MODEL.add(descriptor, 0);
    }

    public void removeRow(StatusDescriptor descriptor) {
        // getRowIndexAt gives a view index, which differs from the model index when the table is
        // sorted, hence the conversion before removing.
        int row = getRowIndexAt(descriptor);
        if (row >= 0) {
            DATA_MODEL.remove(TABLE.convertRowIndexToModel(row));
        }
    }

    /**
     * Cancels and removes the download added last, if it has not finished.
     */
    public void cancelLastDownload() {
        // Walks back from the last model row, skips rows that are not downloads, and stops at the
        // first download. If that download is already complete, nothing is removed. Example: with
        // rows preview, download A and download B (complete), B is found and kept, and A is never
        // reached.
        for (int i = DATA_MODEL.getRowCount() - 1; i >= 0; i--) {
            StatusDescriptor descriptor = (StatusDescriptor) DATA_MODEL.get(i).getInitializeObject();
            if (descriptor.getStatusType() == StatusDescriptor.StatusTypes.DOWNLOAD) {
                if (!descriptor.isDownloadComplete()) {
                    MediaMediator.instance().cancelDownloadMP3(descriptor);
                    DATA_MODEL.remove(i);
                }
                return;
            }
        }
    }

    /**
     * Removes the finished downloads.
     */
    public void clearInactive() {
        // Goes backwards so a removal does not shift rows still to be visited. With rows 1 and 3
        // finished, row 3 goes first and then row 1. Going forwards, removing row 1 would move row
        // 3 to index 2 and skip the row that had been 2.
        for (int i = DATA_MODEL.getRowCount() - 1; i >= 0; i--) {
            if (((StatusDescriptor) DATA_MODEL.get(i).getInitializeObject()).isDownloadComplete()) {
                DATA_MODEL.remove(i);
            }
        }
    }

    public void setSelectedStatusDescriptor(StatusDescriptor descriptor) {
        setSelectedRow(getRowIndexAt(descriptor));
    }

    public int getSelectedRowIndex() {
        return TABLE.getSelectedRow();
    }

    /**
     * The row of that very descriptor, or -1.
     */
    public int getRowIndexAt(StatusDescriptor descriptor) {
        // Compares by identity, so an equal but distinct descriptor gives -1.
        for (int i = 0; i < getSize(); i++) {
            if (getStatusDescriptorAtRowIndex(i) == descriptor) {
                return i;
            }
        }
        return -1;
    }

    public int getSize() {
        return DATA_MODEL.getRowCount();
    }

    public StatusDescriptor getStatusDescriptorAtRowIndex(int row) {
        return (StatusDescriptor) TABLE.getDataLineAt(row).getInitializeObject();
    }

    public void setSelectedRow(int row) {
        TABLE.setSelectedRow(row);
    }
}
