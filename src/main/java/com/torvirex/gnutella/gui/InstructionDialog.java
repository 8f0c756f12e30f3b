package com.torvirex.gnutella.gui;

/**
 * Shows an instruction to the user.
 */
public class InstructionDialog extends FormDialog {

    public InstructionDialog(String message) {
        super("INSTRUCTION_DIALOG_TITLE");
        addText(message);
    }

    public void showDialog() {
        ask("DIALOG_OK");
    }
}
