package com.torvirex.gnutella.gui.video;

/**
 * A download row of the video tab: the music tab's status row, reporting to the video tab.
 */
public class StatusDescriptor extends com.torvirex.gnutella.gui.music.StatusDescriptor {

    private final VideoController _VideoController;

    public StatusDescriptor(String remoteID, String name, String time, String type, VideoController videoController) {
        super(remoteID, name, time, type, null);
        _VideoController = videoController;
    }

    protected void downloadComplete() {
        _VideoController.downloadComplete();
    }

    protected void playCompletedDownload() {
        _VideoController.playCompletedDownload(this);
    }

    protected void downloadFailed() {
        StatusTableMediator.instance().removeRow(this);
    }

    /**
     * Cancels the download of a video that needs a sign-in and opens its page in a tab.
     */
    public void flaggedURLPreview() {
        _VideoController.cancelLastDownload();
        _VideoController.addPreviewTabFlagged(getRemoteID());
    }
}
