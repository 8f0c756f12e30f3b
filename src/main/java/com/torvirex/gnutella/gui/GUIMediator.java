package com.torvirex.gnutella.gui;

import com.torvirex.gnutella.settings.ApplicationSettings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.Timer;

import org.limewire.setting.BooleanSetting;

/**
 * Central access to the window, its tabs, the strings and images, and the system browser.
 */
public final class GUIMediator {

    /**
     * The tabs of the main window, in their order.
     */
    public enum Tabs {
        MUSIC, VIDEO, LIBRARY, WATCHTV, RADIO, GAMES, WEB, CHAT;

        /**
         * The setting that keeps whether the tab is shown; the Music tab is always shown.
         */
        BooleanSetting getViewSetting() {
            switch (this) {
            case VIDEO:
                return ApplicationSettings.VIDEO_VIEW_ENABLED;
            case LIBRARY:
                return ApplicationSettings.LIBRARY_VIEW_ENABLED;
            case WATCHTV:
                return ApplicationSettings.WATCHTV_VIEW_ENABLED;
            case RADIO:
                return ApplicationSettings.RADIO_VIEW_ENABLED;
            case GAMES:
                return ApplicationSettings.GAMES_VIEW_ENABLED;
            case WEB:
                return ApplicationSettings.WEB_VIEW_ENABLED;
            case CHAT:
                return ApplicationSettings.CHAT_VIEW_ENABLED;
            default:
                return null;
            }
        }
    }

    private static final ResourceBundle STRINGS = ResourceBundle.getBundle("strings");

    private static final List<RefreshListener> REFRESH_LISTENERS = new CopyOnWriteArrayList<RefreshListener>();

    private static GUIMediator _Instance;

    private final MainFrame _MainFrame;

    private GUIMediator() {
        _MainFrame = new MainFrame();
        // Refresh listeners are called once a second on the event thread.
        new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (RefreshListener listener : REFRESH_LISTENERS) {
                    listener.refresh();
                }
            }
        }).start();
    }

    /**
     * Creates the window on first use; call on the event thread.
     */
    public static synchronized GUIMediator instance() {
        if (_Instance == null) {
            _Instance = new GUIMediator();
        }
        return _Instance;
    }

    public static JFrame getAppFrame() {
        return instance()._MainFrame;
    }

    public static Dimension getAppSize() {
        return getAppFrame().getSize();
    }

    public void setAppCursor(int cursorType) {
        _MainFrame.setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    /**
     * Selects the tab, if it is shown.
     */
    public void setWindow(Tabs tab) {
        _MainFrame.setSelectedTab(tab);
    }

    /**
     * Shows or hides the tab and keeps the choice in its setting.
     */
    public void setTabVisible(Tabs tab, boolean visible) {
        tab.getViewSetting().setValue(visible);
        _MainFrame.setTabVisible(tab, visible);
    }

    public static String getStringResource(String key) {
        return STRINGS.getString(key);
    }

    /**
     * The theme image of that name (with or without its .png or .gif ending), or a blank
     * placeholder, a grey square with an outline, when the theme has no such image.
     */
    public static ImageIcon getThemeImage(String name) {
        for (String file : new String[] {name, name + ".png", name + ".gif"}) {
            URL url = GUIMediator.class.getResource("images/" + file);
            if (url != null) {
                return new ImageIcon(url);
            }
        }
        BufferedImage blank = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = blank.getGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, 16, 16);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, 15, 15);
        g.dispose();
        return new ImageIcon(blank);
    }

    public static void addRefreshListener(RefreshListener listener) {
        REFRESH_LISTENERS.add(listener);
    }

    public static void removeRefreshListener(RefreshListener listener) {
        REFRESH_LISTENERS.remove(listener);
    }

    public static void safeInvokeLater(Runnable runnable) {
        EventQueue.invokeLater(runnable);
    }

    /**
     * Hands the address to the system browser.
     */
    public static void openURL(String url) {
        open(url);
    }

    /**
     * Opens the folder in the system file browser.
     */
    public static void launchExplorer(File folder) {
        open(folder.getAbsolutePath());
    }

    /**
     * Opens a file, folder or address with the command the system property "browser" names,
     * else with the desktop's own program.
     */
    public static void open(String what) {
        try {
            String browser = System.getProperty("browser");
            if (browser != null) {
                new ProcessBuilder(browser, what).inheritIO().start();
            } else if (what.contains("://")) {
                Desktop.getDesktop().browse(new URI(what));
            } else {
                Desktop.getDesktop().open(new File(what));
            }
        } catch (Exception e) {
            System.err.println("cannot open " + what + ": " + e);
        }
    }
}
