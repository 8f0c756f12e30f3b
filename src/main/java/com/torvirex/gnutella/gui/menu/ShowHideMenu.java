/*
 * Builds a View menu of toggle items, one per optional tab, each starting checked or unchecked
 * from that tab's stored enabled setting. Every item gets its own instance of a shared listener
 * class bound to one tab. When an item is clicked, its new selected state decides whether the GUI
 * mediator shows or hides that tab.
 */
package com.torvirex.gnutella.gui.menu;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.GUIMediator.Tabs;
import com.torvirex.gnutella.settings.ApplicationSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** 
 * The View->Show/Hide menu, which lets users select which tabs to display.
 */
final class ShowHideMenu extends AbstractMenu {
    
    /**
     * Items appear in the order they are added here; each setting value is read only once, when
     * the menu is built.
     */
    ShowHideMenu(String text) {
        super(text);
        addToggleMenuItem("VIEW_VIDEO", 
                          new ViewListener(Tabs.VIDEO), 
                          ApplicationSettings.VIDEO_VIEW_ENABLED.getValue());
        addToggleMenuItem("VIEW_LIBRARY", 
                          new ViewListener(Tabs.LIBRARY), 
                          ApplicationSettings.LIBRARY_VIEW_ENABLED.getValue()); 
        addToggleMenuItem("VIEW_WATCHTV",
			  new ViewListener(Tabs.WATCHTV),
			  ApplicationSettings.WATCHTV_VIEW_ENABLED.getValue());
        addToggleMenuItem("VIEW_RADIO", 
                          new ViewListener(Tabs.RADIO), 
                          ApplicationSettings.RADIO_VIEW_ENABLED.getValue());
        addToggleMenuItem("VIEW_GAMES",
			  new ViewListener(Tabs.GAMES),
			  ApplicationSettings.GAMES_VIEW_ENABLED.getValue());
        addToggleMenuItem("VIEW_WEB",
                          new ViewListener(Tabs.WEB),
                          ApplicationSettings.WEB_VIEW_ENABLED.getValue());
        addToggleMenuItem("VIEW_CHAT",
			  new ViewListener(Tabs.CHAT),
			  ApplicationSettings.CHAT_VIEW_ENABLED.getValue());
    }
    
    /**
     * Holds just the tab it controls, so seven separate instances serve the seven items.
     */
    private static class ViewListener implements ActionListener {
        private final Tabs tab;
        
        private ViewListener(Tabs tab) {
            this.tab = tab;
        }
        
        public void actionPerformed(ActionEvent e) {
            // The listener is only handed to addToggleMenuItem here, so the event source is
            // expected to be that toggle button; its selected state is the tab's new visibility.
            AbstractButton b = (AbstractButton) e.getSource();
            // Visibility is set before switching, so a newly shown tab already exists when
            // setWindow selects it.
            GUIMediator.instance().setTabVisible(tab, b.isSelected());
            // A tab just shown is switched to; one just hidden is not.
            if (b.isSelected()) {
                GUIMediator.instance().setWindow(tab);
            }
        }
    }
}
