package com.torvirex.gnutella.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel with a titled border and some padding around its BorderLayout content.
 */
public class PaddedPanel extends JPanel {

    public PaddedPanel(String title) {
        super(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4),
            BorderFactory.createTitledBorder(title)));
    }
}
