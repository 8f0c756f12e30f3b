package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.settings.FatboySettings;

import javax.swing.JComboBox;

/**
 * Asks the file name, folder and format for a download as video.
 */
public class DownloadVideoDialog extends DownloadMP3Dialog {

    private final JComboBox<String> _Format = addRow("DOWNLOAD_FORMAT", new JComboBox<String>(DownloadVideoInfo.FORMATS));

    public DownloadVideoDialog(String name) {
        super("DOWNLOAD_VIDEO_TITLE", name, FatboySettings.SAVE_LOCATION_VIDEO.getValue());
        _Format.setSelectedItem(FatboySettings.VIDEO_USER_FORMAT.getValue());
    }

    /**
     * The choice, or null when the user cancelled.
     */
    public DownloadVideoInfo showDialog() {
        return confirmed() ? new DownloadVideoInfo(getFileName(), getFolder(), (String) _Format.getSelectedItem()) : null;
    }
}
