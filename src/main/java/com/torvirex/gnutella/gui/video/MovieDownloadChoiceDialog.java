package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.mediators.MediaMediator.DownloadChoice;

/**
 * Asks whether to watch a movie or download it as MP3 or as video.
 */
public class MovieDownloadChoiceDialog extends DownloadChoiceDialog {

    /**
     * The choice, or null when the user cancelled.
     */
    public DownloadChoice showDialog() {
        return choose(DownloadChoice.WATCH, DownloadChoice.MP3, DownloadChoice.VIDEO);
    }
}
