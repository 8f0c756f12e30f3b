/*
 * Shows one checkbox per boolean setting, preset to its current value. On OK it copies every box
 * back to its setting and saves; any other answer changes nothing.
 */
package com.torvirex.gnutella.gui.watchtv;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.MainFrame;
import com.torvirex.gnutella.settings.FatboySettings;
import com.torvirex.gnutella.settings.SettingsHandler;

import javax.swing.JCheckBox;

import org.limewire.setting.BooleanSetting;

/**
 * Edits the TV, radio, games and chat settings; OK saves them.
 */
public class TVSettingsDialog extends FormDialog {

    /**
     * Parallel to KEYS: entry i of one pairs with entry i of the other, so both must keep the same
     * order and length; for example, index 4 labels ALLOW_R_RATED_CONTENT with its R-rated key.
     */
    private static final BooleanSetting[] SETTINGS = {
        FatboySettings.KEEP_PLAYING_TV,
        FatboySettings.KEEP_PLAYING_RADIO,
        FatboySettings.KEEP_PLAYING_GAMES,
        FatboySettings.KEEP_CHAT_ACTIVE,
        FatboySettings.ALLOW_R_RATED_CONTENT,
        FatboySettings.DO_NOT_SHOW_TV_SEARCH_HELP};

    private static final String[] KEYS = {
        "TV_SETTINGS_KEEP_PLAYING_TV",
        "TV_SETTINGS_KEEP_PLAYING_RADIO",
        "TV_SETTINGS_KEEP_PLAYING_GAMES",
        "TV_SETTINGS_KEEP_CHAT_ACTIVE",
        "TV_SETTINGS_ALLOW_R_RATED_CONTENT",
        "TV_SETTINGS_DO_NOT_SHOW_TV_SEARCH_HELP"};

    private final JCheckBox[] _Boxes = new JCheckBox[SETTINGS.length];

    public TVSettingsDialog(MainFrame owner) {
        super(owner, "TV_SETTINGS_TITLE");
        for (int i = 0; i < SETTINGS.length; i++) {
            _Boxes[i] = addRow(KEYS[i], new JCheckBox("", SETTINGS[i].getValue()));
        }
    }

    public void showDialog() {
        if ("DIALOG_OK".equals(ask("DIALOG_OK", "DIALOG_CANCEL"))) {
            for (int i = 0; i < SETTINGS.length; i++) {
                SETTINGS[i].setValue(_Boxes[i].isSelected());
            }
            // Saved once after all six values are set, not once per setting.
            SettingsHandler.save();
        }
    }
}
