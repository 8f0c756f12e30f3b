/*
 * Each call of the static factory builds a new bar with new menu objects, all titled from string
 * resources, and the private constructor stops anything from making an instance.
 */
package com.torvirex.gnutella.gui.menu;

import com.torvirex.gnutella.gui.GUIMediator;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Builds the menu bar: View (with Show/Hide), Store and Terms.
 */
public final class MenuMediator {

    private MenuMediator() {}

    public static JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        // View is a plain JMenu and not an AbstractMenu, so its title is looked up here, and
        // Show/Hide sits inside it as a submenu.
        JMenu view = new JMenu(GUIMediator.getStringResource("VIEW_MENU"));
        view.add(new ShowHideMenu("VIEW_SHOW_HIDE_MENU"));
        bar.add(view);
        bar.add(new StoreMenu("STORE_MENU"));
        bar.add(new TermsMenu("TERMS_MENU"));
        return bar;
    }
}
