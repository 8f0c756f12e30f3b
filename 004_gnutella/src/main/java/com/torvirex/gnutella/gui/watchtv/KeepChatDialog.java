package com.torvirex.gnutella.gui.watchtv;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;

import javax.swing.JCheckBox;

/**
 * Asks whether to keep the chat active when the tab is left.
 */
public class KeepChatDialog extends FormDialog {

    private final JCheckBox _Remember;

    public KeepChatDialog() {
        super("KEEP_CHAT_TITLE");
        addText(GUIMediator.getStringResource("KEEP_CHAT_MESSAGE"));
        _Remember = addRow(null, new JCheckBox(GUIMediator.getStringResource("KEEP_REMEMBER")));
    }

    /**
     * {keep the chat, remember the answer}, or null when closed without an answer.
     */
    public boolean[] showDialog() {
        String pressed = ask("DIALOG_YES", "DIALOG_NO");
        return pressed == null ? null : new boolean[] {pressed.equals("DIALOG_YES"), _Remember.isSelected()};
    }
}
