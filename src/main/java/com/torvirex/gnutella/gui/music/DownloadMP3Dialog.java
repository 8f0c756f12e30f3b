package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.settings.FatboySettings;

import javax.swing.JTextField;

/**
 * Asks the file name and folder for a download as MP3.
 */
public class DownloadMP3Dialog extends FormDialog {

    private final JTextField _Name;
    private final JTextField _Folder;

    public DownloadMP3Dialog(String name) {
        this("DOWNLOAD_MP3_TITLE", name, FatboySettings.SAVE_LOCATION_MP3.getValue());
    }

    DownloadMP3Dialog(String titleKey, String name, String folder) {
        super(titleKey);
        _Name = addRow("DOWNLOAD_FILE_NAME", new JTextField(name, 30));
        _Folder = addRow("DOWNLOAD_FOLDER", new JTextField(folder, 30));
    }

    /**
     * Shows the dialog; true when the user pressed OK with a name.
     */
    boolean confirmed() {
        return "DIALOG_OK".equals(ask("DIALOG_OK", "DIALOG_CANCEL")) && !getFileName().isEmpty();
    }

    String getFileName() {
        return _Name.getText().trim();
    }

    String getFolder() {
        return _Folder.getText().trim();
    }

    /**
     * The choice, or null when the user cancelled.
     */
    public DownloadInfo showDialog() {
        return confirmed() ? new DownloadInfo(getFileName(), getFolder()) : null;
    }
}
