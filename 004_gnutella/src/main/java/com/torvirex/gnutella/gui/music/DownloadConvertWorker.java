package com.torvirex.gnutella.gui.music;

/**
 * Downloads a media file, told of its size and speed as it arrives, until asked to stop.
 */
public class DownloadConvertWorker {

    private volatile boolean _ShouldStop = false;

    public void reportSize(int size) {
    }

    public void reportBytesPerSecond(int bytesPerSecond) {
    }

    public boolean getShouldStop() {
        return _ShouldStop;
    }

    public void stop() {
        _ShouldStop = true;
    }
}
