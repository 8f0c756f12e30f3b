/*
 * Drives the video tab of the running application window on the event thread, against a local
 * video site whose catalogue comes from files written into a temporary folder. Setup writes twelve
 * copies of one clip, a copy named Night Film (R), an MP3 and a flagged secret film, then starts
 * the window and switches to the video tab. That tab and its sub-tab pane are kept in static
 * fields shared by every test; sub-tab 0 is the search tab and each search adds a result tab with
 * a grid of panels. Helpers reach result buttons by their tooltip resource keys and status rows by
 * name, and download answers two modal dialogs in turn, a choice dialog and then a name dialog.
 */
package com.torvirex.gnutella.gui.video;

import static com.torvirex.gnutella.gui.Swing.all;
import static com.torvirex.gnutella.gui.Swing.answer;
import static com.torvirex.gnutella.gui.Swing.await;
import static com.torvirex.gnutella.gui.Swing.button;
import static com.torvirex.gnutella.gui.Swing.find;
import static com.torvirex.gnutella.gui.Swing.media;
import static com.torvirex.gnutella.gui.Swing.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.LimeTextField;
import com.torvirex.gnutella.gui.Swing;
import com.torvirex.gnutella.gui.tables.LimeJTable;
import com.torvirex.gnutella.settings.FatboySettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class VideoControllerTest {

    /**
     * Component 1 of the main tabbed pane, read after switching the window to the video tab.
     */
    private static JComponent tab;
    private static JTabbedPane subTabs;
    /**
     * Record file given to Swing.recordOpenedAddresses; the tests read it for the paths and
     * addresses the application asked to open.
     */
    private static File opened;

    @BeforeClass
    public static void startTheWindowOnTheStandInSite() throws Exception {
        File folder = Files.createTempDirectory("site").toFile();
        opened = File.createTempFile("opened", ".txt");
        Swing.recordOpenedAddresses(opened);
        media(new File(folder, "Clip 01.mp4"), 2);
        // Writes Clip 02 through Clip 12 with two-digit numbers, so clip matches twelve videos:
        // ten on the first page and two on the second.
        for (int i = 2; i <= 12; i++) {
            Files.copy(new File(folder, "Clip 01.mp4").toPath(), new File(folder, String.format("Clip %02d.mp4", i)).toPath());
        }
        Files.copy(new File(folder, "Clip 01.mp4").toPath(), new File(folder, "Night Film (R).mp4").toPath());
        // The only audio file, so a Music search for clip finds a single result.
        media(new File(folder, "Clip Tune.mp3"), 2);
        new File(folder, "flagged").mkdir();
        Files.copy(new File(folder, "Clip 01.mp4").toPath(), new File(folder, "flagged/Secret Film.mp4").toPath());
        Swing.startWindow(folder);
        tab = onEdt(() -> {
            // The tab is switched on the event thread before component 1 is read.
            GUIMediator.instance().setWindow(GUIMediator.Tabs.VIDEO);
            return (JComponent) find(GUIMediator.getAppFrame(), JTabbedPane.class, t -> true).getComponentAt(1);
        });
        subTabs = find(tab, JTabbedPane.class, t -> true);
    }

    private static JComponent selected() throws Exception {
        return onEdt(() -> (JComponent) subTabs.getSelectedComponent());
    }

    private static String title() throws Exception {
        return onEdt(() -> subTabs.getTitleAt(subTabs.getSelectedIndex()));
    }

    /** Chooses the kind of search and searches the words, as the user would on the search tab. */
    private static void search(String kind, String words) throws Exception {
        // Goes back to sub-tab 0 first, because earlier searches leave a result tab selected; the
        // kind button is clicked before the words are set.
        onEdt(() -> {
            JComponent searchTab = (JComponent) subTabs.getComponentAt(0);
            subTabs.setSelectedIndex(0);
            button(searchTab, kind).doClick();
            all(searchTab, LimeTextField.class, f -> true).get(0).setText(words);
            button(searchTab, "Search").doClick();
            return null;
        });
    }

    /**
     * Counts the components of the given class in the currently selected sub-tab.
     */
    private static <T extends Component> int count(Class<T> panels) throws Exception {
        return onEdt(() -> all(selected(), panels, p -> true).size());
    }

    /**
     * Labels have no doClick, so a click is delivered straight to each mouse listener of the
     * label.
     */
    private static void clickLabel(JComponent root, String text) throws Exception {
        onEdt(() -> {
            JLabel label = find(root, JLabel.class, l -> text.equals(l.getText()));
            for (MouseListener l : label.getMouseListeners()) {
                l.mouseClicked(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
            return null;
        });
    }

    @Test
    public void searchesFillGridsByKindPageAndSource() throws Exception {
        search("Video", "clip");
        assertEquals("clip", title());
        assertEquals(10, count(VideoPanel.class));
        // Waits until every panel shows its thumbnail and has been laid out, then checks that no
        // panel sticks out past the width of its grandparent.
        await(() -> all(selected(), JLabel.class, l -> l.getIcon() instanceof ScaleMovieImage).size() == 10);
        await(() -> all(selected(), VideoPanel.class, p -> p.getWidth() > 0).size() == 10);
        assertTrue(onEdt(() -> all(selected(), VideoPanel.class, p -> p.getX() + p.getWidth() > p.getParent().getParent().getWidth()))
            .isEmpty());

        JComponent results = selected();
        // The page links and buttons sit in the SOUTH area of the result tab's BorderLayout.
        JPanel pages = onEdt(() -> (JPanel) ((BorderLayout) results.getLayout()).getLayoutComponent(BorderLayout.SOUTH));
        onEdt(() -> {
            all(pages, JButton.class, b -> true).get(1).doClick();
            return null;
        });
        // Page button 1 shows the two clips left after the first ten.
        assertEquals(2, count(VideoPanel.class));
        clickLabel(pages, GUIMediator.getStringResource("MUSIC_PAGEINATION_PREVIOUS"));
        assertEquals(10, count(VideoPanel.class));
        onEdt(() -> {
            all(pages, JButton.class, b -> true).get(6).doClick();
            button(results, "Search").doClick();
            return null;
        });
        // After searching again the Previous link is hidden and Next is shown, so a new search
        // starts over on the first page.
        assertEquals(false, link(pages, "MUSIC_PAGEINATION_PREVIOUS").isVisible());
        assertEquals(true, link(pages, "MUSIC_PAGEINATION_NEXT").isVisible());

        search("Music", "clip");
        assertEquals(1, count(VideoPanel.class));

        search("Movies", "clip");
        // The movie search fills 30 panels; clearing TV Shows and Movies leaves 10 and checking
        // Movies again gives 20.
        await(() -> count(MoviePanel.class) == 30);
        JComponent movies = selected();
        onEdt(() -> {
            find(movies, JCheckBox.class, c -> c.getText().equals("TV Shows")).setSelected(false);
            find(movies, JCheckBox.class, c -> c.getText().equals("Movies")).setSelected(false);
            button(movies, "Update").doClick();
            return null;
        });
        await(() -> count(MoviePanel.class) == 10);
        onEdt(() -> {
            find(movies, JCheckBox.class, c -> c.getText().equals("Movies")).setSelected(true);
            button(movies, "Update").doClick();
            return null;
        });
        await(() -> count(MoviePanel.class) == 20);
        freeOnly(movies, true);
        // The free-only filter leaves 14 of the 20 on the first page, and later 4 of the 6 on page
        // 2.
        assertEquals(14, count(MoviePanel.class));
        freeOnly(movies, false);
        await(() -> count(MoviePanel.class) == 20);
        onEdt(() -> {
            all((JPanel) ((BorderLayout) movies.getLayout()).getLayoutComponent(BorderLayout.SOUTH), JButton.class, b -> true).get(1).doClick();
            return null;
        });
        await(() -> count(MoviePanel.class) == 6);
        freeOnly(movies, true);
        assertEquals(4, count(MoviePanel.class));

        String site = FatboySettings.VIDEO_SITE_URL.getValue();
        // Points the site at a local port the test expects to refuse connections, so the movie
        // search falls back to a page tab with no table whose address carries the query, the space
        // encoded as +.
        FatboySettings.VIDEO_SITE_URL.setValue("http://127.0.0.1:1");
        search("Movies", "night film");
        await(() -> onEdt(() -> find(selected(), LimeJTable.class, t -> true) == null
            && find(selected(), LimeTextField.class, f -> f.getText().contains("/movies?search_query=night+film")) != null));
        FatboySettings.VIDEO_SITE_URL.setValue(site);
        assertEquals("night film", title());
    }

    /**
     * The pagination label whose text is the resource string for the key.
     */
    private static JLabel link(JPanel pages, String key) throws Exception {
        return onEdt(() -> find(pages, JLabel.class, l -> GUIMediator.getStringResource(key).equals(l.getText())));
    }

    /** Checks or unchecks the free-only filter of the movie results, as the user would. */
    private static void freeOnly(JComponent movies, boolean selected) throws Exception {
        onEdt(() -> {
            JCheckBox free = find(movies, JCheckBox.class, c -> c.getText().equals("Free TV and movies only"));
            free.setSelected(selected);
            for (MouseListener l : free.getMouseListeners()) {
                l.mouseClicked(new MouseEvent(free, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
            return null;
        });
    }

    /** Clicks the button of the result's panel whose tooltip is the text the key names. */
    private static void clickButton(String tipKey, int n) throws Exception {
        onEdt(() -> {
            all(selected(), JButton.class, b -> GUIMediator.getStringResource(tipKey).equals(b.getToolTipText())).get(n).doClick();
            return null;
        });
    }

    private static String address() throws Exception {
        return onEdt(() -> find(selected(), LimeTextField.class, f -> true).getText());
    }

    private static String watch(String name) {
        return FatboySettings.VIDEO_SITE_URL.getValue() + "/watch?v=" + stubserver.VideoSite.id(new File(name));
    }

    private static LimeJTable statusTable() throws Exception {
        return onEdt(() -> find(tab, LimeJTable.class, t -> t.getColumnName(3).equals("Status")));
    }

    /** The status of the row whose name starts with the text, or null. */
    private static String status(String name) throws Exception {
        return cell(name, 3);
    }

    /**
     * Returns the given column of the first row whose name starts with the text, or null; column 1
     * holds the file type and column 3 the status.
     */
    private static String cell(String name, int column) throws Exception {
        return onEdt(() -> {
            for (int row = 0; row < statusTable().getRowCount(); row++) {
                if (String.valueOf(statusTable().getValueAt(row, 0)).startsWith(name)) {
                    return String.valueOf(statusTable().getValueAt(row, column));
                }
            }
            return null;
        });
    }

    /** Answers the download choice, then the name dialog with that name. */
    private static void download(Runnable click, String choice, String name) throws Exception {
        // The click runs later on the event thread, because the modal dialog it opens would block
        // a direct call until closed.
        SwingUtilities.invokeLater(click);
        JDialog choices = await(() -> Swing.window(JDialog.class, d -> d.isModal()));
        onEdt(() -> {
            button(choices, choice).doClick();
            return null;
        });
        // The second wait skips the choice dialog in case it is still reported as a window, so it
        // returns the name dialog.
        JDialog names = await(() -> Swing.window(JDialog.class, d -> d.isModal() && d != choices));
        onEdt(() -> {
            all(names, JTextField.class, f -> true).get(0).setText(name);
            button(names, "OK").doClick();
            return null;
        });
    }

    /**
     * Runnable cannot throw checked exceptions, so a failed click is rethrown as an
     * AssertionError.
     */
    private static Runnable clicker(String tipKey, int n) {
        return () -> {
            try {
                clickButton(tipKey, n);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    @Test
    public void resultsOpenTheirPageOrDownloadAsChosen() throws Exception {
        search("Video", "clip 01");
        onEdt(() -> {
            // Clicking the first picture opens a page tab titled with the clip name.
            JLabel picture = all(selected(), JLabel.class, l -> l.getIcon() != null).get(0);
            for (MouseListener l : picture.getMouseListeners()) {
                l.mouseClicked(new MouseEvent(picture, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
            return null;
        });
        assertEquals("Clip 01", title());
        await(() -> watch("Clip 01.mp4").equals(address()));

        search("Video", "clip 02");
        download(clicker("VIDEO_DOWNLOAD_BUTTON_TOOLTIP", 0), "Download Video", "As Video");
        search("Movies", "clip 03");
        await(() -> count(MoviePanel.class) == 3);
        download(clicker("VIDEO_MOVIE_DOWNLOAD_BUTTON_TOOLTIP", 0), "Download MP3", "As MP3");
        await(() -> "Finished".equals(status("As Video")) && "Finished".equals(status("As MP3")));
        // The type column follows the choice made in the dialog, mp4 for video and mp3 for MP3.
        assertEquals("mp4", cell("As Video", 1));
        assertEquals("mp3", cell("As MP3", 1));
        assertTrue(new File(FatboySettings.SAVE_LOCATION_VIDEO.getValue(), "As Video.mp4").length() > 0);
        assertTrue(new File(FatboySettings.SAVE_LOCATION_MP3.getValue(), "As MP3.mp3").length() > 0);

        answer(() -> {
            clickButton("VIDEO_MOVIE_DOWNLOAD_BUTTON_TOOLTIP", 0);
            // The movie download dialog also offers Watch, which opens the page tab instead.
            return null;
        }, dialog -> button(dialog, "Watch").doClick());
        assertEquals("Clip 03", title());
        search("Movies", "clip 03");
        await(() -> count(MoviePanel.class) == 3);
        clickButton("VIDEO_STREAM_BUTTON_TOOLTIP", 0);
        assertEquals("Clip 03", title());
        await(() -> watch("Clip 03.mp4").equals(address()));

        search("Movies", "night film");
        await(() -> count(MoviePanel.class) == 3);
        clickButton("VIDEO_STREAM_BUTTON_TOOLTIP", 0);
        search("Movies", "clip");
        await(() -> count(MoviePanel.class) == 30);
        clickButton("VIDEO_SUBSCRIPTION_BUTTON_TOOLTIP", 0);
        // The test expects the Night Film stream and the subscription button to hand their
        // addresses to the record file rather than open tabs.
        await(() -> Files.readAllLines(opened.toPath()).containsAll(java.util.Arrays.asList(watch("Night Film (R).mp4"), watch("Clip 03.mp4"))));
    }

    @Test
    public void aFlaggedAddressOpensTheSignInTabWhichWarnsOfNoOtherPage() throws Exception {
        onEdt(() -> {
            subTabs.setSelectedIndex(0);
            all((JComponent) subTabs.getComponentAt(0), LimeTextField.class, f -> true).get(1).setText(watch("Secret Film.mp4"));
            // Download with a flagged address opens the Sign In tab.
            button((JComponent) subTabs.getComponentAt(0), "Download").doClick();
            return null;
        });
        assertEquals("Sign In", title());
        await(() -> address().endsWith("/signin"));
        LimeTextField location = onEdt(() -> find(selected(), LimeTextField.class, f -> true));
        onEdt(() -> {
            location.setText(watch("Clip 01.mp4"));
            for (KeyListener l : location.getKeyListeners()) {
                l.keyTyped(new KeyEvent(location, KeyEvent.KEY_TYPED, 0, 0, 0, '\n'));
            }
            return null;
        });
        await(() -> watch("Clip 01.mp4").equals(address()));
        // Gives any warning dialog time to appear before the test checks that none is open.
        Thread.sleep(1000);
        assertNull(onEdt(() -> Swing.window(JDialog.class, d -> d.isModal())));
    }

    private static void press(java.awt.Container root, String label) throws Exception {
        onEdt(() -> {
            button(root, label).doClick();
            return null;
        });
    }

    /**
     * Requires a selected row.
     */
    private static String selectedRow() throws Exception {
        return onEdt(() -> String.valueOf(statusTable().getValueAt(statusTable().getSelectedRow(), 0)));
    }

    /**
     * Unlike cell, this needs an exact name match, and the last matching row stays selected.
     */
    private static void select(String name) throws Exception {
        onEdt(() -> {
            for (int row = 0; row < statusTable().getRowCount(); row++) {
                if (statusTable().getValueAt(row, 0).equals(name)) {
                    statusTable().changeSelection(row, 0, false, false);
                }
            }
            return null;
        });
    }

    @Test
    public void statusRowsCancelPlayClearAndStepThroughTheFinishedOnes() throws Exception {
        search("Video", "clip 04");
        download(clicker("VIDEO_DOWNLOAD_BUTTON_TOOLTIP", 0), "Download MP3", "Stopped");
        select("Stopped");
        press(tab, "Cancel");
        assertNull(status("Stopped"));
        download(clicker("VIDEO_DOWNLOAD_BUTTON_TOOLTIP", 0), "Download MP3", "One");
        download(clicker("VIDEO_DOWNLOAD_BUTTON_TOOLTIP", 0), "Download MP3", "Two");
        await(() -> "Finished".equals(status("One")) && "Finished".equals(status("Two")));

        select("One");
        press(tab, "Play");
        // Play on a finished MP3 row is expected to open the saved file, so its path shows up in
        // the record file.
        await(() -> Files.readAllLines(opened.toPath()).contains(new File(FatboySettings.SAVE_LOCATION_MP3.getValue(), "One.mp3").getPath()));
        press(GUIMediator.getAppFrame().getContentPane(), "Next");
        assertEquals("Two", selectedRow());
        press(GUIMediator.getAppFrame().getContentPane(), "Previous");
        assertEquals("One", selectedRow());
        // Cancel also removes a finished row, while Clear Inactive then removes the remaining one.
        press(tab, "Cancel");
        assertNull(status("One"));
        press(tab, "Clear Inactive");
        assertNull(status("Two"));
    }
}
