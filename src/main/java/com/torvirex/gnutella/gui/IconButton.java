package com.torvirex.gnutella.gui;

import javax.swing.JButton;

/**
 * A button with text and a theme icon.
 */
public class IconButton extends JButton {

    public IconButton(String text, String iconName) {
        setTextAndIcon(text, iconName);
    }

    public void setTextAndIcon(String text, String iconName) {
        setText(text);
        setIcon(GUIMediator.getThemeImage(iconName));
    }
}
