// Stand-in for the music-sharing server that serves the shared files to media players on the
// local network; not rebuilt here, so it holds nothing to stop, annotate or update.
package com.torvirex.gnutella.gui;

import com.torvirex.gnutella.FileManagerEvent;

public class DaapManager {

    private static final DaapManager INSTANCE = new DaapManager();

    public static DaapManager instance() {
        return INSTANCE;
    }

    public void stop() {
    }

    public void setAnnotateEnabled(boolean enabled) {
    }

    public void handleFileManagerEvent(FileManagerEvent event) {
    }
}
