/*
 * Builds a menu holding one item which, when chosen, passes a fixed terms page address to
 * GUIMediator.openURL.
 */
package com.torvirex.gnutella.gui.menu;

import com.torvirex.gnutella.gui.GUIMediator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TermsMenu extends AbstractMenu {

    TermsMenu(String text) {
        super(text);
        
        // The only item opens the terms page.
        addMenuItem("TERMS_VISIT_TERMS", new VisitTermsListener());
    }

    /**
     * The listener holds no state, so each click makes the same call.
     */
    private class VisitTermsListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            GUIMediator.openURL("http://www.vendor.example/terms.htm");
        }
    }
}
