/*
 * Drives the music tab of the running application window through Swing on the event thread,
 * against a local video site built from the media files written into a temporary folder. A
 * class-level setup writes those files and starts the window once, and every test shares that
 * window, its music tab and its sub-tab pane through static fields. Because the state is shared,
 * tests that open sub-tabs mostly close them again, and tests that point the site setting
 * elsewhere put it back. Helpers search, click table cells by row name and column, press buttons
 * and read the status table by name prefix, while answer runs an action together with a handler
 * for the dialog it raises. The last two tests build StatusDescriptor rows directly and check
 * their progress, time and status values.
 */
package com.torvirex.gnutella.gui.music;

import static com.torvirex.gnutella.gui.Swing.all;
import static com.torvirex.gnutella.gui.Swing.answer;
import static com.torvirex.gnutella.gui.Swing.await;
import static com.torvirex.gnutella.gui.Swing.button;
import static com.torvirex.gnutella.gui.Swing.find;
import static com.torvirex.gnutella.gui.Swing.media;
import static com.torvirex.gnutella.gui.Swing.onEdt;
import static com.torvirex.gnutella.gui.Swing.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.LimeTextField;
import com.torvirex.gnutella.gui.Swing;
import com.torvirex.gnutella.gui.tables.LimeJTable;
import com.torvirex.gnutella.settings.FatboySettings;
import com.torvirex.gnutella.settings.SharingSettings;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.VideoSite;

public class MusicControllerTest {

    /**
     * Temporary directory handed to Swing.startWindow; the search results and watch addresses the
     * tests expect come from the names of the files written here.
     */
    private static File folder;
    /**
     * Given to Swing.recordOpenedAddresses; the tests read its lines to learn which paths and
     * addresses the application asked to open.
     */
    private static File opened;
    /**
     * Component 0 of the main tabbed pane, taken as the music tab.
     */
    private static JComponent tab;
    /**
     * The first tabbed pane inside the music tab, whose titles the tests read; index 1 is Discover
     * and new result and page tabs appear at the end.
     */
    private static JTabbedPane subTabs;

    @BeforeClass
    public static void startTheWindowOnTheStandInSite() throws Exception {
        folder = Files.createTempDirectory("site").toFile();
        opened = File.createTempFile("opened", ".txt");
        Swing.recordOpenedAddresses(opened);
        // The slow file gets a larger second argument than Rock Band; the preview test depends on
        // its preview still being under 100 percent when it pauses and resumes.
        media(new File(folder, "Rock Band - Great Song.mp4"), 3);
        // A copy with another name, so the word great matches two files: Rock Band - Great Song
        // and Other Band - Great Tune, while Slow Band - Long Song does not.
        Files.copy(new File(folder, "Rock Band - Great Song.mp4").toPath(), new File(folder, "Other Band - Great Tune.mp4").toPath());
        media(new File(folder, "Slow Band - Long Song.mp4"), 300);
        // Files under the flagged folder back the case where converting an address opens a Sign In
        // tab instead of a download.
        new File(folder, "flagged").mkdir();
        Files.copy(new File(folder, "Rock Band - Great Song.mp4").toPath(), new File(folder, "flagged/Rock Band - Secret.mp4").toPath());
        Swing.startWindow(folder);
        // The predicate t -> true returns whatever tabbed pane find reaches first, which the test
        // takes as the main one.
        tab = onEdt(() -> (JComponent) find(GUIMediator.getAppFrame(), JTabbedPane.class, t -> true).getComponentAt(0));
        subTabs = find(tab, JTabbedPane.class, t -> true);
    }

    /**
     * Copies all titles into a new list on the event thread, so the result is a snapshot and later
     * tab changes do not alter it.
     */
    private static List<String> titles() throws Exception {
        return onEdt(() -> {
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < subTabs.getTabCount(); i++) {
                titles.add(subTabs.getTitleAt(i));
            }
            return titles;
        });
    }

    private static void search(String words) throws Exception {
        onEdt(() -> {
            // The first text field in the tab is the search box; convert uses the second one.
            all(tab, LimeTextField.class, f -> true).get(0).setText(words);
            button(tab, "Search").doClick();
            return null;
        });
    }

    /** Closes the sub-tab through its cross, as the user would. */
    private static void close(String title) throws Exception {
        // Looks up the current index by title, so the title must be open at the time of the call.
        close(titles().indexOf(title));
    }

    /**
     * Selects the tab first because the cross is located on the selected tab's icon and bounds.
     */
    private static void close(int index) throws Exception {
        onEdt(() -> {
            subTabs.setSelectedIndex(index);
            return null;
        });
        // The sleep runs between two event-thread tasks, so work queued by the selection can
        // finish before the cross is searched for.
        Thread.sleep(300);
        onEdt(() -> {
            CancelSearchIconProxy cross = (CancelSearchIconProxy) subTabs.getIconAt(subTabs.getSelectedIndex());
            Rectangle bounds = subTabs.getBoundsAt(subTabs.getSelectedIndex());
            // Scans the tab's horizontal midline one pixel at a time until the icon proxy reports
            // a hit, then sends a left-button press at that point to every mouse listener of the
            // pane.
            int y = bounds.y + bounds.height / 2;
            for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
                if (cross.shouldKill(x, y)) {
                    for (MouseListener l : subTabs.getMouseListeners()) {
                        l.mousePressed(new MouseEvent(subTabs, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1,
                            false, MouseEvent.BUTTON1));
                    }
                    return null;
                }
            }
            // Reached only when no x across the whole tab width hits the cross.
            throw new AssertionError("no cross on tab " + index);
        });
    }

    @Test
    public void searchOpensAResultTabOfTheMatchingVideosWithinLimits() throws Exception {
        assertEquals("Discover", titles().get(1));
        // The test expects the tab title to be just great for this query, and the next search,
        // official video, to open no tab at all.
        search("great official video");
        assertEquals("great", titles().get(titles().size() - 1));
        // Two rows, the two files whose names contain great.
        assertEquals(2, (int) onEdt(() -> results().getRowCount()));
        int tabs = titles().size();
        search("official video");
        assertEquals(tabs, titles().size());
        // The expected title shows the runs of spaces collapsed and the text cut after great song
        // great song great, with ... appended.
        search("great   song great song great song great");
        assertEquals("great song great song great...", titles().get(titles().size() - 1));

        // Fills the pane up to 21 titles; the next search must show the too-many-tabs warning and
        // leave the count at 21.
        while (titles().size() < 21) {
            search("great");
        }
        answer(() -> {
            search("great");
            return null;
        }, dialog -> {
            assertTrue(texts(dialog).contains(GUIMediator.getStringResource("MUSIC_WARNING_TOO_MANY_TABS")));
            button(dialog, "OK").doClick();
        });
        assertEquals(21, titles().size());
        // Closes from the end until only the two fixed tabs remain, so later tests start from a
        // known set.
        while (titles().size() > 2) {
            close(titles().size() - 1);
        }

        String address = FatboySettings.VIDEO_SITE_URL.getValue();
        // Points the site at a local port the test expects to refuse connections; the setting is
        // restored right after the search and before any assertion, so a failing check cannot
        // leave it changed.
        FatboySettings.VIDEO_SITE_URL.setValue("http://127.0.0.1:1");
        search("great");
        FatboySettings.VIDEO_SITE_URL.setValue(address);
        assertEquals("great", titles().get(2));
        JComponent retry = onEdt(() -> (JComponent) subTabs.getSelectedComponent());
        // A failed search opens a page tab without a result table; its address field holds the
        // results address of the query.
        assertNull(find(retry, LimeJTable.class, t -> true));
        assertTrue(find(retry, LimeTextField.class, t -> true).getText().endsWith("/results?search_query=great"));
        close("great");
    }

    /** The result table of the selected sub-tab. */
    private static LimeJTable results() throws Exception {
        // First table found in the selected sub-tab, or null when that tab has none.
        return onEdt(() -> find((JComponent) subTabs.getSelectedComponent(), LimeJTable.class, t -> true));
    }

    private static LimeJTable statusTable() throws Exception {
        // Tells the status table apart from result tables by the name of column 3; column 0 holds
        // the row name, column 3 the status and column 4 the progress.
        return onEdt(() -> find(tab, LimeJTable.class, t -> t.getColumnName(3).equals("Status")));
    }

    /** Clicks the cell of the row whose name starts with the text, as the user would. */
    private static void click(LimeJTable table, String name, int column) throws Exception {
        onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // The first row whose text starts with the name wins; String.valueOf makes a null
                // cell compare as the text null rather than fail.
                if (String.valueOf(table.getValueAt(row, 0)).startsWith(name)) {
                    table.changeSelection(row, column, false, false);
                    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                    return null;
                }
            }
            throw new AssertionError(name + " not in the table");
        });
    }

    /** The status column of the status row whose name starts with the text, or null. */
    private static String status(String name) throws Exception {
        return onEdt(() -> {
            LimeJTable table = statusTable();
            for (int row = 0; row < table.getRowCount(); row++) {
                if (String.valueOf(table.getValueAt(row, 0)).startsWith(name)) {
                    return String.valueOf(table.getValueAt(row, 3));
                }
            }
            return null;
        });
    }

    /**
     * Searches the whole content pane, because the player buttons Play, Pause, Next and Previous
     * are reached from there rather than from inside the music tab.
     */
    private static void press(String label) throws Exception {
        onEdt(() -> {
            button(GUIMediator.getAppFrame().getContentPane(), label).doClick();
            return null;
        });
    }

    @Test
    public void resultsOpenTheirPagePreviewAndDownload() throws Exception {
        search("great song");
        click(results(), "Rock Band", 2);
        assertEquals("Rock Band - Great Song", titles().get(titles().size() - 1));
        String location = onEdt(() -> find((JComponent) subTabs.getSelectedComponent(), LimeTextField.class, f -> true).getText());
        // A page tab titled with the result name opens on the watch address of that file.
        assertTrue(location, location.startsWith(FatboySettings.VIDEO_SITE_URL.getValue() + "/watch?v="));

        search("long song");
        click(results(), "Slow Band", 5);
        await(() -> "Previewing".equals(status("Slow Band")));
        press("Pause");
        await(() -> "Paused".equals(status("Slow Band")));
        click(statusTable(), "Slow Band", 0);
        press("Play");
        await(() -> "Previewing".equals(status("Slow Band")));
        // The lambda returns null until column 4 of row 0 is above zero, so await keeps polling
        // and then yields that progress value.
        int progress = await(() -> (Integer) statusTable().getValueAt(0, 4) > 0 ? (Integer) statusTable().getValueAt(0, 4) : null);
        // Below 100 shows the long preview was still running when the value was read.
        assertTrue(progress < 100);
        press("Cancel");
        await(() -> status("Slow Band") == null);

        search("band song");
        click(results(), "Rock Band", 5);
        // The short Rock Band preview ends in Ready, and playing it again passes through
        // Previewing back to Ready.
        await(() -> "Ready".equals(status("Rock Band")));
        click(statusTable(), "Rock Band", 0);
        press("Play");
        await(() -> "Previewing".equals(status("Rock Band")));
        await(() -> "Ready".equals(status("Rock Band")));
        press("Cancel");
        String site = FatboySettings.VIDEO_SITE_URL.getValue();
        FatboySettings.VIDEO_SITE_URL.setValue("http://127.0.0.1:1");
        click(results(), "Slow Band", 5);
        // With the site unreachable the preview leaves no status row.
        await(() -> status("Slow Band") == null);
        FatboySettings.VIDEO_SITE_URL.setValue(site);

        onEdt(() -> {
            subTabs.setSelectedIndex(titles().indexOf("great song"));
            return null;
        });
        File mp3s = Files.createTempDirectory("mp3").toFile();
        FatboySettings.SAVE_LOCATION_MP3.setValue(mp3s.getPath());
        answer(() -> {
            click(results(), "Rock Band", 6);
            return null;
        }, dialog -> {
            // The name typed here becomes both the status row name and the MP3 file name, so this
            // case expects My Great Song.mp3 in the temporary save folder.
            all(dialog, JTextField.class, f -> true).get(0).setText("My Great Song");
            button(dialog, "OK").doClick();
        });
        await(() -> "Finished".equals(status("My Great Song")));
        assertTrue(new File(FatboySettings.SAVE_LOCATION_MP3.getValue(), "My Great Song.mp3").length() > 0);
        // Waits for the completion notice, which must offer Play and Show in Library.
        JDialog note = await(() -> Swing.window(JDialog.class, d -> texts(d).contains("My Great Song: Complete.")));
        assertTrue(onEdt(() -> button(note, "Play") != null));
        onEdt(() -> {
            button(note, "Show in Library").doClick();
            return null;
        });
        // Show in Library must select the saved file in the window's file list.
        assertEquals(new File(mp3s, "My Great Song.mp3"), onEdt(() -> find(GUIMediator.getAppFrame(), JList.class, l -> true).getSelectedValue()));
        // Restores the MP3 save location to the shared saving directory for the later tests.
        FatboySettings.SAVE_LOCATION_MP3.setValue(SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue().getPath());
    }

    private static String watch(String file) {
        // The watch address is built from the current site setting and the id VideoSite computes
        // for the bare file name, without the folder.
        return FatboySettings.VIDEO_SITE_URL.getValue() + "/watch?v=" + VideoSite.id(new File(file));
    }

    private static void convert(String url) throws Exception {
        onEdt(() -> {
            // The second text field in the music tab is the address box used by Convert.
            all(tab, LimeTextField.class, f -> true).get(1).setText(url);
            button(tab, "Convert").doClick();
            return null;
        });
    }

    @Test
    public void convertingAnAddressDownloadsItsMP3OrSaysWhyNot() throws Exception {
        answer(() -> {
            convert(watch("Rock Band - Great Song.mp4"));
            return null;
        }, dialog -> {
            // The name dialog is expected to be prefilled with the file name without its
            // extension.
            assertEquals("Rock Band - Great Song", all(dialog, JTextField.class, f -> true).get(0).getText());
            all(dialog, JTextField.class, f -> true).get(0).setText("Converted");
            button(dialog, "OK").doClick();
        });
        await(() -> "Finished".equals(status("Converted")));
        assertTrue(new File(FatboySettings.SAVE_LOCATION_MP3.getValue(), "Converted.mp3").length() > 0);

        int tabs = titles().size();
        // An address with no video id must open nothing, so the tab count stays the same.
        convert(FatboySettings.VIDEO_SITE_URL.getValue() + "/watch");
        assertEquals(tabs, titles().size());
        answer(() -> {
            convert(FatboySettings.VIDEO_SITE_URL.getValue() + "/watch?v=unknown");
            return null;
        }, dialog -> {
            assertTrue(texts(dialog).contains(GUIMediator.getStringResource("MUSIC_WARNING_VIDEO_URL_INVALID")));
            button(dialog, "OK").doClick();
        });
        convert(watch("Rock Band - Secret.mp4"));
        // A flagged address opens a Sign In tab whose address ends in /signin rather than starting
        // a download.
        assertEquals("Sign In", titles().get(titles().size() - 1));
        assertTrue(onEdt(() -> find((JComponent) subTabs.getSelectedComponent(), LimeTextField.class, f -> true).getText())
            .endsWith("/signin"));
        close("Sign In");

        search("secret");
        download("Rock Band", "Secret");
        // Downloading the flagged result from the results table is expected to open a tab titled
        // with the chosen name and to leave no status row.
        await(() -> "Secret".equals(titles().get(titles().size() - 1)) && status("Secret") == null);
        close("Secret");
        close("secret");
    }

    /** Downloads the result as MP3 under that name. */
    private static void download(String result, String name) throws Exception {
        answer(() -> {
            click(results(), result, 6);
            return null;
        }, dialog -> {
            all(dialog, JTextField.class, f -> true).get(0).setText(name);
            button(dialog, "OK").doClick();
        });
    }

    /**
     * Null when no status row is selected, otherwise the name in column 0 of the selected row.
     */
    private static String selected() throws Exception {
        return onEdt(() -> statusTable().getSelectedRow() < 0 ? null
            : String.valueOf(statusTable().getValueAt(statusTable().getSelectedRow(), 0)));
    }

    @Test
    public void statusRowsCancelPlayClearAndStepThroughTheFinishedOnes() throws Exception {
        search("song");
        download("Slow Band", "Stopped");
        // Selecting and cancelling in one event-thread task means no other event runs in between,
        // so the row is cancelled at once.
        onEdt(() -> {
            click(statusTable(), "Stopped", 0);
            button(tab, "Cancel").doClick();
            return null;
        });
        assertNull(status("Stopped"));
        download("Rock Band", "First");
        download("Rock Band", "Second");
        await(() -> "Finished".equals(status("First")) && "Finished".equals(status("Second")));
        // The cancelled download must leave no Stopped.mp3 behind.
        assertEquals(false, new File(FatboySettings.SAVE_LOCATION_MP3.getValue(), "Stopped.mp3").exists());

        click(statusTable(), "First", 0);
        press("Play");
        press("My Files");
        // Play and My Files each add a line to the record file, so the test waits for at least two
        // lines.
        await(() -> Files.readAllLines(opened.toPath()).size() >= 2);
        List<String> lines = Files.readAllLines(opened.toPath());
        assertTrue(lines.contains(new File(FatboySettings.SAVE_LOCATION_MP3.getValue(), "First.mp3").getPath()));
        // My Files opens the shared saving directory by its absolute path.
        assertTrue(lines.contains(SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue().getAbsolutePath()));

        press("Next");
        assertEquals("Second", selected());
        press("Previous");
        assertEquals("First", selected());
        // Clear Inactive removes the finished rows, so neither name is found afterwards.
        press("Clear Inactive");
        assertNull(status("First"));
        assertNull(status("Second"));
    }

    @Test
    public void previewTabBrowsesWithItsHistoryAndDownloadsFromItsPage() throws Exception {
        search("rock");
        click(results(), "Rock Band", 2);
        JComponent preview = onEdt(() -> (JComponent) subTabs.getSelectedComponent());
        LimeTextField address = find(preview, LimeTextField.class, f -> true);
        // The rounded buttons in order: 0 goes back, 1 goes forward, and 2, 3 and 4 clicked in
        // turn lead to the fixed home address checked below.
        List<RoundedButton> buttons = all(preview, RoundedButton.class, b -> true);
        String first = watch("Rock Band - Great Song.mp4");
        String second = watch("Other Band - Great Tune.mp4");
        assertEquals(first, onEdt(() -> address.getText()));

        onEdt(() -> {
            address.setText(second);
            // Setting the text alone does not navigate; a typed Enter sent to every key listener
            // does.
            for (java.awt.event.KeyListener l : address.getKeyListeners()) {
                l.keyTyped(new KeyEvent(address, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
            }
            return null;
        });
        await(() -> second.equals(address.getText()) && buttons.get(0).isEnabled());
        onEdt(() -> {
            buttons.get(0).doClick();
            return null;
        });
        await(() -> first.equals(address.getText()) && buttons.get(1).isEnabled());
        // Back is disabled once the history is at its first page.
        assertFalse(onEdt(() -> buttons.get(0).isEnabled()));
        onEdt(() -> {
            buttons.get(1).doClick();
            return null;
        });
        await(() -> second.equals(address.getText()));
        onEdt(() -> {
            buttons.get(2).doClick();
            buttons.get(3).doClick();
            buttons.get(4).doClick();
            return null;
        });
        await(() -> "http://www.youtube.com/".equals(address.getText()));
        onEdt(() -> {
            buttons.get(0).doClick();
            return null;
        });
        // Back from the home address returns to the second watch page, so navigation by buttons is
        // also kept in the history.
        await(() -> second.equals(address.getText()));

        // The two download buttons on the page are told apart only by their tooltip text.
        JButton mp3 = find(preview, JButton.class, b -> GUIMediator.getStringResource("DOWNLOAD_BUTTON_MP3_TIP").equals(b.getToolTipText()));
        JButton video = find(preview, JButton.class, b -> GUIMediator.getStringResource("DOWNLOAD_BUTTON_VIDEO_TIP").equals(b.getToolTipText()));
        assertTrue(onEdt(() -> mp3.isShowing()));
        answer(() -> {
            mp3.doClick();
            return null;
        }, dialog -> {
            // The MP3 name dialog is prefilled from the page now shown, not from the tab's title.
            assertEquals("Other Band - Great Tune", all(dialog, JTextField.class, f -> true).get(0).getText());
            button(dialog, "OK").doClick();
        });
        answer(() -> {
            video.doClick();
            return null;
        }, dialog -> button(dialog, "OK").doClick());
        // Both the video and the MP3 copy must appear, each in its own save location.
        await(() -> new File(FatboySettings.SAVE_LOCATION_VIDEO.getValue(), "Other Band - Great Tune.mp4").length() > 0
            && new File(FatboySettings.SAVE_LOCATION_MP3.getValue(), "Other Band - Great Tune.mp3").length() > 0);
        close("Rock Band - Great Song");
    }

    @Test
    public void downloadRowProgressAndTimeFollowTheirRules() throws Exception {
        StatusDescriptor download = new StatusDescriptor("id", "Song", "1:40", ".mp3", null);
        // The type drops the leading dot of the extension.
        assertEquals("mp3", download.getType());
        assertEquals(0, download.getProgress());
        download.setDownloadSize(4000000);
        download.setBytesPerSecond(1000000);
        // The expected values match 1,000,000 of 4,000,000 bytes being 25 percent, the 3,000,000
        // left taking 3 seconds at 1,000,000 bytes per second, and 1,000,000 divided by 1024 being
        // about 976.6 KB/s.
        assertEquals(25, download.getProgress());
        assertEquals("Downloading", download.getStatus());
        assertEquals("0:03", download.getTime());
        assertEquals("976.6 KB/s", download.getSpeed());
        download.setStatus("Converting");
        // Switching to Converting clears the time until a conversion rate is set.
        assertEquals("", download.getTime());
        download.setTimeConvertedPerSecond(50);
        assertEquals(50, download.getProgress());
        // The values match a length of 1:40, which is 100 seconds: 50 seconds per second is 50
        // percent, and the 50 seconds left take 1 second.
        assertEquals("0:01", download.getTime());
    }

    @Test
    public void previewRowThatLoadedLongShowsPreviewingOnceItPlays() throws Exception {
        StatusDescriptor preview = new StatusDescriptor("id", "Song", null);
        // The row is left unplayed for 4.5 seconds before PLAYING is set on the event thread, then
        // checked 1.5 seconds later.
        Thread.sleep(4500);
        onEdt(() -> {
            preview.setPreviewPlayStatus(StatusDescriptor.PlayStatus.PLAYING);
            return null;
        });
        Thread.sleep(1500);
        assertEquals("Previewing", onEdt(() -> preview.getStatus()));
    }
}
