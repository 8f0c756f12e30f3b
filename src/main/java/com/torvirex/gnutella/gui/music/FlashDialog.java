package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;

/**
 * Tells the user that the Flash player is needed.
 */
public class FlashDialog extends FormDialog {

    public FlashDialog() {
        super("FLASH_TITLE");
        addText(GUIMediator.getStringResource("FLASH_MESSAGE"));
    }

    public void showDialog() {
        ask("DIALOG_OK");
    }
}
