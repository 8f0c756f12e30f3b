/*
 * Starts the whole application in this JVM and drives its Swing window. On the first run the setup
 * wizard must show beside the tabs and menus, and finishing it must record the run. The menus must
 * open their pages, and a tab's show/hide item must change both the window and the saved settings.
 * Component access runs on the event thread through onEdt.
 */
package com.torvirex.gnutella.gui;

import static com.torvirex.gnutella.gui.Swing.await;
import static com.torvirex.gnutella.gui.Swing.button;
import static com.torvirex.gnutella.gui.Swing.find;
import static com.torvirex.gnutella.gui.Swing.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvirex.gnutella.settings.ApplicationSettings;
import com.torvirex.gnutella.settings.SettingsHandler;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;
import org.limewire.util.CommonUtils;

public class MainTest {

    /** The addresses the window asks go to a stand-in on this machine. */
    @BeforeClass
    public static void standIn() throws Exception {
        Swing.proxy(Swing.serve(Files.createTempDirectory("replies").toFile()), "");
    }

    /**
     * Reads the titles in tab order; callers run it on the event thread.
     */
    private static List<String> titles(JTabbedPane tabs) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    /**
     * The first menu whose text matches exactly, or null.
     */
    private static JMenu menu(String text) {
        JMenuBar bar = GUIMediator.getAppFrame().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i).getText().equals(text)) {
                return bar.getMenu(i);
            }
        }
        return null;
    }

    @Test
    public void startOpensTheWindowWithItsTabsAndMenusAndTheWizardOnTheFirstRun() throws Exception {
        // Cleared before start so the wizard is shown.
        ApplicationSettings.RUN_ONCE.setValue(false);
        Main.main(new String[0]);
        JDialog wizard = await(() -> Swing.window(JDialog.class, d -> d.getTitle().equals("Setup")));

        assertTrue(onEdt(() -> GUIMediator.getAppFrame().isShowing()));
        JTabbedPane tabs = find(GUIMediator.getAppFrame(), JTabbedPane.class, t -> true);
        // Eight tabs in this fixed order.
        assertEquals(Arrays.asList("Music", "Video", "Library", "Watch TV", "Radio", "Games", "Web", "Chat"),
            onEdt(() -> titles(tabs)));
        JMenuBar bar = GUIMediator.getAppFrame().getJMenuBar();
        assertEquals(3, bar.getMenuCount());
        assertEquals("View", bar.getMenu(0).getText());

        // Ticks the wizard's first check box, then Finish, on the event thread.
        onEdt(() -> {
            find(wizard, JCheckBox.class, c -> true).doClick();
            button(wizard, "Finish").doClick();
            return null;
        });
        // Finishing sets the first-run flag and closes the wizard.
        assertTrue(ApplicationSettings.RUN_ONCE.getValue());
        assertFalse(onEdt(() -> wizard.isShowing()));
    }

    @Test
    public void storeAndTermsOpenTheirPagesAndEachShowHideItemKeepsItsChoice() throws Exception {
        File opened = File.createTempFile("opened", ".txt");
        Swing.recordOpenedAddresses(opened);
        onEdt(() -> {
            ((javax.swing.JMenuItem) menu("Store").getMenuComponent(0)).doClick();
            ((javax.swing.JMenuItem) menu("Terms").getMenuComponent(0)).doClick();
            return null;
        });
        // Polled until both addresses are recorded, in click order.
        await(() -> Files.readAllLines(opened.toPath()).size() == 2);
        assertEquals(Arrays.asList("http://www.vendor.example/store.htm", "http://www.vendor.example/terms.htm"),
            Files.readAllLines(opened.toPath()));

        JTabbedPane tabs = find(GUIMediator.getAppFrame(), JTabbedPane.class, t -> true);
        // The View menu's first entry is a submenu whose fifth item (index 4) toggles the Games
        // tab.
        JCheckBoxMenuItem games = (JCheckBoxMenuItem) ((JMenu) menu("View").getMenuComponent(0)).getMenuComponent(4);
        onEdt(() -> {
            games.doClick();
            return null;
        });
        assertFalse(onEdt(() -> titles(tabs).contains("Games")));
        // Saved, then read back from the props file, so the choice is checked on disk as "false".
        SettingsHandler.save();
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(CommonUtils.getUserSettingsDir(), "freefox.props"))) {
            saved.load(in);
        }
        assertEquals("false", saved.getProperty("GAMES_VIEW_ENABLED"));

        onEdt(() -> {
            games.doClick();
            return null;
        });
        // Shown again, Games returns to index 5, after Music, Video, Library, Watch TV and Radio,
        // rather than being added at the end.
        assertEquals(5, (int) onEdt(() -> titles(tabs).indexOf("Games")));
    }
}
