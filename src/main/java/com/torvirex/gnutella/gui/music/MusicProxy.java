package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.mediators.IStatusDescriptorObserver;
import com.torvirex.gnutella.gui.mediators.IStatusDescriptorSubject;
import com.torvirex.gnutella.gui.mediators.MediaMediator;

/**
 * Links the music tab with MediaMediator's player: starts the previews of result rows, shows
 * their state in the row, steps through a result table's rows, and makes the music tab's rows the
 * ones played when one is selected.
 */
public class MusicProxy implements IStatusDescriptorObserver {

    private final MusicController _MusicController;
    private SearchController _PreviewSearch;
    private ResultTableDataLine _PreviewRow;
    private StatusDescriptor _PreviewDescriptor;

    public MusicProxy(MusicController controller) {
        _MusicController = controller;
        MediaMediator.instance().setMusicProxy(this);
    }

    /**
     * Previews the result row; when it is the row previewing, pauses or resumes it instead.
     */
    void preview(SearchController search, ResultTableDataLine row) {
        if (row == null) {
            return;
        }
        if (row == _PreviewRow) {
            MediaMediator.instance().pauseOrResumeMedia();
            return;
        }
        if (_PreviewRow != null) {
            _PreviewRow.setState(ResultTableDataLine.State.DEFAULT);
        }
        MusicMediaDescriptor media = (MusicMediaDescriptor) row.getInitializeObject();
        _PreviewSearch = search;
        _PreviewRow = row;
        _PreviewDescriptor = new StatusDescriptor(media.getRemoteID(), media.getName(), _MusicController);
        _PreviewDescriptor.addObserver(this);
        row.setState(ResultTableDataLine.State.LOADING);
        _MusicController.startNewPreview(_PreviewDescriptor);
    }

    /**
     * Shows the preview's play status in its result row.
     */
    public void statusChanged(IStatusDescriptorSubject subject) {
        if (subject.getStatusDescriptor() != _PreviewDescriptor) {
            return;
        }
        switch (_PreviewDescriptor.getPreviewPlayStatus()) {
        case PLAYING:
            _PreviewRow.setState(ResultTableDataLine.State.PREVIEWING);
            break;
        case PAUSED:
            _PreviewRow.setState(ResultTableDataLine.State.PAUSED);
            break;
        default:
            _PreviewRow.setState(ResultTableDataLine.State.DEFAULT);
            _PreviewRow = null;
            _PreviewDescriptor = null;
        }
    }

    /**
     * Ends a preview row whose play status is still NONE: the result row and the music tab are
     * told as of any NONE.
     */
    public void previewEnded(StatusDescriptor descriptor) {
        statusChanged(descriptor);
        _MusicController.statusChanged(descriptor);
    }

    public StatusDescriptor getCurrentSelection() {
        return _MusicController.getCurrentSelection();
    }

    /**
     * Stops the preview of a result tab that closes.
     */
    void searchClosed(SearchController search) {
        if (search == _PreviewSearch) {
            cancelPreview();
            _PreviewSearch = null;
        }
    }

    public void cancelPreview() {
        MediaMediator.instance().cancelPreview();
    }

    public void downloadWindowPlay() {
        MediaMediator.instance().playMedia();
    }

    /**
     * A row selected here makes the music tab the one whose rows the player plays and steps
     * through.
     */
    public void handleMusicControllerRowSelect() {
        MediaMediator.instance().setVideoActive(false);
    }

    /**
     * The proxy keeps nothing about the status table's rows or selection.
     */
    public void rowsCleared() {
    }

    public void handleNoSelection() {
    }

    /**
     * Selects the row that many rows from the selected one, or from the one playing when none is
     * selected.
     */
    public void selectNeighbour(int step) {
        if (_MusicController.isRowSelected()) {
            if (step > 0) {
                _MusicController.selectNextRowFromCurrentSelection();
            } else {
                _MusicController.selectPreviousRowFromCurrentSelection();
            }
        } else if (step > 0) {
            _MusicController.selectNextRowFromCurrentPlaying();
        } else {
            _MusicController.selectPreviousRowFromCurrentPlaying();
        }
    }

    public void nextOnPreview() {
        previewNeighbour(1);
    }

    public void previousOnPreview() {
        previewNeighbour(-1);
    }

    /**
     * Selects and previews the row that many rows from the previewing one in its table.
     */
    private void previewNeighbour(int step) {
        if (_PreviewSearch == null) {
            return;
        }
        ResultTableMediator table = _PreviewSearch.getResultTable();
        int row = table.getRowIndexAt(_PreviewRow) + step;
        if (_PreviewRow != null && row >= 0 && row < table.getTable().getRowCount()) {
            table.setRowSelected(row);
            preview(_PreviewSearch, table.getDataLineAt(row));
        }
    }
}
