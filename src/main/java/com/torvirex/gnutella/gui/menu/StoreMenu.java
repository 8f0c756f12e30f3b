/*
 * Builds a menu with a single item that opens a fixed store web address through the GUI mediator.
 */
package com.torvirex.gnutella.gui.menu;

import com.torvirex.gnutella.gui.GUIMediator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Store menu. */
public class StoreMenu extends AbstractMenu {

    StoreMenu(String text) {
        super(text);

        addMenuItem("STORE_VISIT_STORE", new VisitStoreListener());
    }

    /**
     * Keeps no state of its own.
     */
    private class VisitStoreListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            GUIMediator.openURL("http://www.vendor.example/store.htm");
        }
    }
}
