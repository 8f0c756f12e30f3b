/*
 * Shows a yes/no question and reports whether yes was chosen.
 */
package com.torvirex.gnutella.gui.watchtv;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;

/**
 * Asks whether to open the channel selector.
 */
public class SelectorDialog extends FormDialog {

    public SelectorDialog() {
        super("SELECTOR_TITLE");
        addText(GUIMediator.getStringResource("SELECTOR_MESSAGE"));
    }

    public boolean showDialog() {
        // Any other result of ask, including null, gives false.
        return "DIALOG_YES".equals(ask("DIALOG_YES", "DIALOG_NO"));
    }
}
