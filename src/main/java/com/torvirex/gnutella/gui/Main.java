/*
 * Starts the store and data mediators, giving each its dialog or web helper before use. Then it
 * loads the data on a separate thread and, on the event thread, shows the window, opening the
 * setup wizard while RUN_ONCE is still false.
 */
package com.torvirex.gnutella.gui;

import com.torvirex.gnutella.gui.init.SetupManager;
import com.torvirex.gnutella.gui.mediators.DataMediator;
import com.torvirex.gnutella.gui.mediators.DialogMediator;
import com.torvirex.gnutella.gui.mediators.StoreMediator;
import com.torvirex.gnutella.settings.ApplicationSettings;
import com.torvirex.gnutella.web.WebFacade;

import javax.swing.SwingUtilities;

/**
 * Starts the desktop program: the store, the data packets' check, the window, and the setup
 * wizard on the first run.
 */
public class Main {

    public static void main(String[] args) {
        StoreMediator.initialize();
        StoreMediator.instance().setDialogMediator(new DialogMediator());
        DataMediator.initialize();
        DataMediator.instance().setWebFacade(new WebFacade());
        // loadData runs beside the event thread, so the window can appear before loading ends.
        new Thread(new Runnable() {
            public void run() {
                DataMediator.instance().loadData();
            }
        }).start();
        // GUIMediator builds the frame on first use and expects the event thread, hence
        // invokeLater.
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
