/*
 * Shows a form of four choice boxes and two folder fields, each filled from its current
 * FatboySettings value. Pressing OK writes all six values back and saves the settings. Cancel
 * leaves every setting unchanged.
 */
package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.settings.FatboySettings;
import com.torvirex.gnutella.settings.SettingsHandler;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Edits the conversion and save folder settings of music and video downloads; OK saves them.
 */
public class MusicSettingsDialog extends FormDialog {

    /**
     * Field initializers run after the superclass constructor, so the form exists before these
     * rows are added. The rows appear in this declaration order.
     */
    private final JComboBox<String> _Format = choice("MUSIC_SETTINGS_VIDEO_FORMAT", DownloadVideoInfo.FORMATS, FatboySettings.VIDEO_USER_FORMAT.getValue());
    private final JComboBox<String> _Size = choice("MUSIC_SETTINGS_VIDEO_SIZE", DownloadVideoInfo.SIZES, FatboySettings.VIDEO_USER_SIZE.getValue());
    private final JComboBox<String> _Quality = choice("MUSIC_SETTINGS_VIDEO_QUALITY", DownloadVideoInfo.QUALITIES, FatboySettings.VIDEO_USER_QUALITY.getValue());
    private final JComboBox<String> _MP3Quality = choice("MUSIC_SETTINGS_MP3_QUALITY", DownloadInfo.MP3_QUALITIES, FatboySettings.MP3_USER_QUALITY.getValue());
    private final JTextField _MP3Folder = addRow("MUSIC_SETTINGS_MP3_FOLDER", new JTextField(FatboySettings.SAVE_LOCATION_MP3.getValue(), 30));
    private final JTextField _VideoFolder = addRow("MUSIC_SETTINGS_VIDEO_FOLDER", new JTextField(FatboySettings.SAVE_LOCATION_VIDEO.getValue(), 30));

    public MusicSettingsDialog() {
        super("MUSIC_SETTINGS_TITLE");
    }

    /**
     * Adds a row and preselects the stored value. If the stored value is not among the choices,
     * setSelectedItem leaves the box's default selection in place.
     */
    private JComboBox<String> choice(String key, String[] values, String value) {
        JComboBox<String> box = addRow(key, new JComboBox<String>(values));
        box.setSelectedItem(value);
        return box;
    }

    public void showDialog() {
        if ("DIALOG_OK".equals(ask("DIALOG_OK", "DIALOG_CANCEL"))) {
            FatboySettings.VIDEO_USER_FORMAT.setValue((String) _Format.getSelectedItem());
            FatboySettings.VIDEO_USER_SIZE.setValue((String) _Size.getSelectedItem());
            FatboySettings.VIDEO_USER_QUALITY.setValue((String) _Quality.getSelectedItem());
            FatboySettings.MP3_USER_QUALITY.setValue((String) _MP3Quality.getSelectedItem());
            // The folders are stored trimmed, so spaces typed around a path are dropped.
            FatboySettings.SAVE_LOCATION_MP3.setValue(_MP3Folder.getText().trim());
            FatboySettings.SAVE_LOCATION_VIDEO.setValue(_VideoFolder.getText().trim());
            // Persists the six values together, after all of them are set.
            SettingsHandler.save();
        }
    }
}
