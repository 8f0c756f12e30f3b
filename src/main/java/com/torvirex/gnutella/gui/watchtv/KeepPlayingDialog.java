package com.torvirex.gnutella.gui.watchtv;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Asks whether to keep playing when the tab is left, under the image of what plays.
 */
public class KeepPlayingDialog extends FormDialog {

    private final JCheckBox _Remember;

    public KeepPlayingDialog(String imageURL) {
        this("KEEP_PLAYING_TITLE", "KEEP_PLAYING_MESSAGE", imageURL);
    }

    /**
     * The question of the message key, under the image unless imageURL is null.
     */
    protected KeepPlayingDialog(String titleKey, String messageKey, String imageURL) {
        super(titleKey);
        try {
            addRow(null, new JLabel(new ImageIcon(new URL(imageURL))));
        } catch (MalformedURLException e) {
            // shown without the image
        }
        addText(GUIMediator.getStringResource(messageKey));
        _Remember = addRow(null, new JCheckBox(GUIMediator.getStringResource("KEEP_REMEMBER")));
    }

    /**
     * {yes, remember the answer}, or null when closed without an answer.
     */
    public boolean[] showDialog() {
        String pressed = ask("DIALOG_YES", "DIALOG_NO");
        return pressed == null ? null : new boolean[] {pressed.equals("DIALOG_YES"), _Remember.isSelected()};
    }
}
