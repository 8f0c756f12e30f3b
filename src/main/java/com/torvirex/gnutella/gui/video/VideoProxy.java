package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.mediators.MediaMediator;

/**
 * Links the video tab with MediaMediator: a row selected there makes the video tab the one whose
 * rows the player plays and steps through.
 */
public class VideoProxy {

    private final VideoController _VideoController;

    public VideoProxy(VideoController controller) {
        _VideoController = controller;
        MediaMediator.instance().setVideoProxy(this);
    }

    public void handleRowSelection() {
        MediaMediator.instance().setVideoActive(true);
    }

    /**
     * The proxy keeps nothing about the status table's rows or selection.
     */
    public void handleNoSelection() {
    }

    public void rowsCleared() {
    }

    public void downloadWindowPlay() {
        MediaMediator.instance().playMedia();
    }

    public StatusDescriptor getCurrentSelection() {
        return _VideoController.getCurrentSelection();
    }

    /**
     * Selects the finished row that many rows from the selected one, or from the one played last
     * when none is selected.
     */
    public void selectNeighbour(int step) {
        boolean selected = _VideoController.getCurrentSelection() != null;
        if (step > 0) {
            if (selected) {
                _VideoController.selectNextRowOnCurrentSelection();
            } else {
                _VideoController.selectNextRowOnLastNoiseMaker();
            }
        } else if (selected) {
            _VideoController.selectPreviousRowOnCurrentSelection();
        } else {
            _VideoController.selectPreviousRowOnLastNoiseMaker();
        }
    }
}
