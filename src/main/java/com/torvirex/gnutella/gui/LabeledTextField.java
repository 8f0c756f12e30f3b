package com.torvirex.gnutella.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A label and a text field in a row; its children are the label, a gap and the field, in that
 * order. The field writes in white, to be read on the dark background the wizard gives it.
 */
public class LabeledTextField extends BoxPanel {

    private final JTextField _Field;

    public LabeledTextField(String label, int columns) {
        super(BoxLayout.X_AXIS);
        _Field = new JTextField(columns);
        _Field.setForeground(Color.WHITE);
        _Field.setCaretColor(Color.WHITE);
        add(new JLabel(label));
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(_Field);
    }

    public String getText() {
        return _Field.getText();
    }
}
