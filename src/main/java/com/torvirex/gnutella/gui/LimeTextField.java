/*
 * A plain JTextField, either empty or holding the given starting text.
 */
package com.torvirex.gnutella.gui;

import javax.swing.JTextField;

/**
 * The program's text field.
 */
public class LimeTextField extends JTextField {

    public LimeTextField() {
    }

    public LimeTextField(String text) {
        super(text);
    }
}
