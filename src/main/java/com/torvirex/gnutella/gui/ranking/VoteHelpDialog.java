/*
 * Shows the key and then the help text in a form dialog, and showDialog asks with a single OK
 * button.
 */
package com.torvirex.gnutella.gui.ranking;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;

/**
 * Explains voting on a file.
 */
public class VoteHelpDialog extends FormDialog {

    public VoteHelpDialog(String key) {
        super("VOTE_HELP_TITLE");
        addText(key);
        addText(GUIMediator.getStringResource("VOTE_HELP_TEXT"));
    }

    public void showDialog() {
        ask("DIALOG_OK");
    }
}
