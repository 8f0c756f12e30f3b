package com.torvirex.gnutella.gui;

import java.io.File;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Gives the icons of files.
 */
public final class IconManager {

    private static final IconManager INSTANCE = new IconManager();

    public static IconManager instance() {
        return INSTANCE;
    }

    /**
     * The look and feel's file icon.
     */
    public Icon getIconForFile(File f) {
        return UIManager.getIcon("FileView.fileIcon");
    }
}
