package com.torvirex.gnutella.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of icon buttons, each named by a label key, a tooltip key and an icon name.
 */
public class ButtonRow extends JPanel {

    private final JButton[] _Buttons;

    /**
     * A null listener leaves its button without an action.
     */
    public ButtonRow(String[] labelKeys, String[] tipKeys, ActionListener[] listeners, String[] iconNames) {
        super(new FlowLayout(FlowLayout.CENTER));
        _Buttons = new JButton[labelKeys.length];
        for (int i = 0; i < labelKeys.length; i++) {
            _Buttons[i] = new IconButton(GUIMediator.getStringResource(labelKeys[i]), iconNames[i]);
            _Buttons[i].setToolTipText(GUIMediator.getStringResource(tipKeys[i]));
            if (listeners[i] != null) {
                _Buttons[i].addActionListener(listeners[i]);
            }
            add(_Buttons[i]);
        }
    }

    public void setButtonEnabled(int index, boolean enabled) {
        _Buttons[index].setEnabled(enabled);
    }

    public JButton getButtonAtIndex(int index) {
        return _Buttons[index];
    }
}
