package com.torvirex.gnutella.gui;

import com.torvirex.gnutella.gui.init.SetupManager;
import com.torvirex.gnutella.settings.ApplicationSettings;

import javax.swing.SwingUtilities;

/**
 * Starts the desktop program: the window, and the setup wizard on the first run.
 */
public class Main {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                GUIMediator.getAppFrame().setVisible(true);
                if (!ApplicationSettings.RUN_ONCE.getValue()) {
                    new SetupManager().showWizard();
                }
            }
        });
    }
}
