package com.torvirex.gnutella.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal dialog of rows, each a label and a component, over a row of buttons; ask() shows it and
 * tells which button closed it.
 */
public class FormDialog extends JDialog {

    private final JPanel _Rows = new JPanel();

    private String _Pressed;

    public FormDialog(String titleKey) {
        this(GUIMediator.getAppFrame(), titleKey);
    }

    public FormDialog(Window owner, String titleKey) {
        super(owner, GUIMediator.getStringResource(titleKey), ModalityType.APPLICATION_MODAL);
        _Rows.setLayout(new BoxLayout(_Rows, BoxLayout.Y_AXIS));
        _Rows.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        add(_Rows, BorderLayout.CENTER);
    }

    /**
     * Adds a row of the label the key names (none for null) and the component.
     */
    protected <T extends JComponent> T addRow(String labelKey, T component) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (labelKey != null) {
            row.add(new JLabel(GUIMediator.getStringResource(labelKey)));
        }
        row.add(component);
        _Rows.add(row);
        return component;
    }

    protected void addText(String text) {
        addRow(null, new JLabel(text));
    }

    /**
     * Shows the dialog with a button for each key and waits until it closes; returns the key of
     * the button pressed, or null when it was closed otherwise.
     */
    protected String ask(String... buttonKeys) {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (final String key : buttonKeys) {
            JButton button = new JButton(GUIMediator.getStringResource(key));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    _Pressed = key;
                    dispose();
                }
            });
            buttons.add(button);
        }
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return _Pressed;
    }
}
