package com.torvirex.gnutella.gui.menu;

import com.torvirex.gnutella.gui.GUIMediator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TermsMenu extends AbstractMenu {

    TermsMenu(String text) {
        super(text);
        
        // The only item opens the terms page. Its listener is this class's own private class,
        // separate from StoreMenu's despite the shared name.
        addMenuItem("TERMS_VISIT_TERMS", new VisitStoreListener());
    }

    private class VisitStoreListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            GUIMediator.openURL("http://www.vendor.example/terms.htm");
        }
    }
}
