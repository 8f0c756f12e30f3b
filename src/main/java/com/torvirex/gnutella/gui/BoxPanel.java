package com.torvirex.gnutella.gui;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel laid out by a BoxLayout along the given axis.
 */
public class BoxPanel extends JPanel {

    public BoxPanel(int axis) {
        setLayout(new BoxLayout(this, axis));
    }
}
