package com.torvirex.gnutella.gui.ranking;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;

/**
 * Tells the user that the program's servers cannot be reached.
 */
public class NoFatboyConnectivityDialog extends FormDialog {

    public NoFatboyConnectivityDialog() {
        super("NO_CONNECTIVITY_TITLE");
        addText(GUIMediator.getStringResource("NO_CONNECTIVITY_MESSAGE"));
    }

    public void showDialog() {
        ask("DIALOG_OK");
    }
}
