package com.torvirex.gnutella.gui.ranking;

import com.torvirex.gnutella.FileDesc;
import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;

import java.awt.Frame;

/**
 * Asks whether to add a file, shown with its name and path, to the library.
 */
public class AddToLibraryMetaEditor extends FormDialog {

    public AddToLibraryMetaEditor(FileDesc fd, String fileName, Frame owner, int mode) {
        super(owner, "META_EDITOR_TITLE");
        addText(GUIMediator.getStringResource("META_EDITOR_MESSAGE"));
        addText(fileName);
        addText(fd.getPath());
    }

    /**
     * 0 to add the file, 1 to abort.
     */
    public int showDialog() {
        return "DIALOG_OK".equals(ask("DIALOG_OK", "DIALOG_CANCEL")) ? 0 : 1;
    }
}
