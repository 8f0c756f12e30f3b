/*
 * Keeps one video download table, created by initialize, and routes its events to the
 * VideoController given there while the inherited music table handles the rows. A selected row's
 * data line goes to the controller, clearing the selection tells the controller too, and the
 * action key plays through MediaMediator.
 */
package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.music.StatusTableDataLine;
import com.torvirex.gnutella.gui.tables.DataLine;

/**
 * The video tab's table of downloads: the music tab's status table, reporting to the video tab.
 */
public class StatusTableMediator extends com.torvirex.gnutella.gui.music.StatusTableMediator {

    /**
     * Null until initialize runs, so instance() returns null before then; each call to initialize
     * replaces the instance.
     */
    private static StatusTableMediator _Instance;

    private VideoController _VideoController;

    private StatusTableMediator(VideoController controller) {
        super(null);
        _VideoController = controller;
    }

    public static void initialize(VideoController controller) {
        _Instance = new StatusTableMediator(controller);
    }

    public static StatusTableMediator instance() {
        return _Instance;
    }

    public void handleActionKey() {
        MediaMediator.instance().playMedia();
    }

    public void handleSelection(int row) {
        _VideoController.statusRowSelected((StatusTableDataLine) TABLE.getDataLineAt(row));
    }

    public void handleNoSelection() {
        TABLE.clearSelection();
        // This check lets the table clear its selection even when no controller was given.
        if (_VideoController != null) {
            _VideoController.handleNoSelection();
        }
    }

    public DataLine getDataLine(int row) {
        return TABLE.getDataLineAt(row);
    }

    public void selectRow(int row) {
        setSelectedRow(row);
    }

    public void selectRow(StatusDescriptor descriptor) {
        setSelectedStatusDescriptor(descriptor);
    }

    /**
     * Removes the selected row, whose download was cancelled.
     */
    public void cancelDownload() {
        removeSelection();
    }

    public void removeSelection() {
        // A negative selected index means no row is selected, so nothing is removed.
        if (TABLE.getSelectedRow() >= 0) {
            removeRow(getStatusDescriptorAtRowIndex(TABLE.getSelectedRow()));
        }
    }
}
