// Stand-in for the Gnutella network core: a download. Its states, as the front end gets them.
package com.torvirex.gnutella;

public interface Downloader {

    int CONNECTING = 1;
    int DOWNLOADING = 2;
    int COMPLETE = 4;
    int ABORTED = 5;
    /** every host failed; the download waits to be resumed */
    int WAITING_FOR_RETRY = 6;
    /** the data does not match the SHA1 of the result */
    int CORRUPT_FILE = 9;
    /** the whole file is there and its SHA1 is being computed */
    int HASHING = 11;
    /** the file is being moved to the save folder */
    int SAVING = 12;

    int getState();

    void stop();

    void resume();

    /** Deletes the corrupt file, or else saves it as it is. */
    void discardCorruptDownload(boolean delete);
}
