/*
 * Builds one component per tab up front and keeps it in a map. Hiding a tab only removes it from
 * the tabbed pane, and showing it reinserts the same component. Insertion keeps the enum order of
 * Tabs whatever order tabs are toggled in. Closing the window saves the settings, then exits.
 */
package com.torvirex.gnutella.gui;

import com.torvirex.gnutella.gui.GUIMediator.Tabs;
import com.torvirex.gnutella.gui.library.LibraryMediator;
import com.torvirex.gnutella.gui.menu.MenuMediator;
import com.torvirex.gnutella.gui.mp3.MediaPlayerComponent;
import com.torvirex.gnutella.gui.music.MusicController;
import com.torvirex.gnutella.gui.video.VideoController;
import com.torvirex.gnutella.settings.SettingsHandler;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.limewire.setting.BooleanSetting;

/**
 * The main window: the menu bar, one tab per GUIMediator.Tabs value that is shown, and the player
 * bar. Closing it saves the settings and ends the program.
 */
public class MainFrame extends JFrame {

    private final JTabbedPane _TabbedPane = new JTabbedPane();

    private final Map<Tabs, JComponent> _TabComponents = new EnumMap<Tabs, JComponent>(Tabs.class);

    MainFrame() {
        super("FreeFox");
        for (Tabs tab : Tabs.values()) {
            // A tab without code of its own is an empty panel.
            _TabComponents.put(tab, tab == Tabs.MUSIC ? new MusicController().getUI() : tab == Tabs.VIDEO ? new VideoController().getUI()
                : tab == Tabs.LIBRARY ? LibraryMediator.instance().getComponent() : new JPanel());
            // Only MUSIC has a null setting, so it always starts shown.
            BooleanSetting shown = tab.getViewSetting();
            setTabVisible(tab, shown == null || shown.getValue());
        }
        setJMenuBar(MenuMediator.createMenuBar());
        add(_TabbedPane, BorderLayout.CENTER);
        add(MediaPlayerComponent.getInstance(), BorderLayout.SOUTH);
        setSize(1000, 720);
        // Closing does nothing by itself; the listener below saves the settings first, then exits.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                SettingsHandler.save();
                System.exit(0);
            }
        });
    }

    void setTabVisible(Tabs tab, boolean visible) {
        JComponent component = _TabComponents.get(tab);
        int index = _TabbedPane.indexOfComponent(component);
        // Acts only on a change; showing a shown tab or hiding a hidden one does nothing.
        if (visible && index < 0) {
            // Insert after the shown tabs that come before it.
            int at = 0;
            for (Tabs t : Tabs.values()) {
                if (t == tab) {
                    break;
                }
                if (_TabbedPane.indexOfComponent(_TabComponents.get(t)) >= 0) {
                    at++;
                }
            }
            // The title comes from the string key "TAB_" plus the enum name, such as TAB_MUSIC.
            _TabbedPane.insertTab(GUIMediator.getStringResource("TAB_" + tab.name()), null, component, null, at);
        } else if (!visible && index >= 0) {
            _TabbedPane.remove(index);
        }
    }

    void setSelectedTab(Tabs tab) {
        JComponent component = _TabComponents.get(tab);
        // Selecting a hidden tab is ignored.
        if (_TabbedPane.indexOfComponent(component) >= 0) {
            _TabbedPane.setSelectedComponent(component);
        }
    }
}
