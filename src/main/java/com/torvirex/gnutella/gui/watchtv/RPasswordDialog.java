package com.torvirex.gnutella.gui.watchtv;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;

import javax.swing.JPasswordField;

/**
 * Asks for the password for R-rated content, or for a new one.
 */
public class RPasswordDialog extends FormDialog {

    private final JPasswordField _Password;

    public RPasswordDialog(RPasswordDialogType type) {
        super("RPASSWORD_TITLE");
        addText(GUIMediator.getStringResource("RPASSWORD_MESSAGE_" + type.name()));
        _Password = addRow("RPASSWORD_LABEL", new JPasswordField(16));
    }

    /**
     * The password entered, or null when the user cancelled.
     */
    public String showDialog() {
        return "DIALOG_OK".equals(ask("DIALOG_OK", "DIALOG_CANCEL")) ? new String(_Password.getPassword()) : null;
    }
}
