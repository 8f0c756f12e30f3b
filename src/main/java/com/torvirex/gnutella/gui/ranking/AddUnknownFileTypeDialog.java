package com.torvirex.gnutella.gui.ranking;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;

/**
 * Asks whether to add a file of an unknown type to the library.
 */
public class AddUnknownFileTypeDialog extends FormDialog {

    public AddUnknownFileTypeDialog(String extension) {
        super("UNKNOWN_TYPE_TITLE");
        addText(GUIMediator.getStringResource("UNKNOWN_TYPE_MESSAGE") + " " + extension);
    }

    /**
     * 0 to add the file, 1 to abort.
     */
    public int showDialog() {
        return "DIALOG_YES".equals(ask("DIALOG_YES", "DIALOG_NO")) ? 0 : 1;
    }
}
