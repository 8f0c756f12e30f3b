/*
 * Drives the dialog mediator's dialogs from the test thread: each call runs on the event thread,
 * the test waits for its modal dialog, sets combo boxes, fields and checkboxes, clicks a button,
 * and checks the call's return value or the setting the dialog saves. In the int-returning dialogs
 * shown, Yes and OK give 0 and No and Cancel give 1; object-returning ones give null on Cancel.
 */
package com.torvirex.gnutella.gui.mediators;

import static com.torvirex.gnutella.gui.Swing.all;
import static com.torvirex.gnutella.gui.Swing.answer;
import static com.torvirex.gnutella.gui.Swing.button;
import static com.torvirex.gnutella.gui.Swing.find;
import static com.torvirex.gnutella.gui.Swing.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvirex.gnutella.FileDesc;
import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.MainFrame;
import com.torvirex.gnutella.gui.Swing;
import com.torvirex.gnutella.gui.music.DownloadInfo;
import com.torvirex.gnutella.gui.music.DownloadVideoInfo;
import com.torvirex.gnutella.gui.ranking.Vote;
import com.torvirex.gnutella.gui.watchtv.Channel;
import com.torvirex.gnutella.gui.watchtv.RPasswordDialogType;
import com.torvirex.gnutella.gui.watchtv.TVVote;
import com.torvirex.gnutella.settings.FatboySettings;
import com.torvirex.gnutella.web.WebFacade;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

import stubserver.ReplyServer;

public class DialogMediatorTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own mediator.
     */
    private final DialogMediator dialogs = new DialogMediator();

    /** Picks the item in the dialog's nth combo box. */
    private static void choose(java.awt.Container dialog, int n, Object item) {
        // Combo boxes are counted in tree order, so n depends on the dialog's layout; a change of
        // layout shifts the indices used below.
        all(dialog, JComboBox.class, c -> true).get(n).setSelectedItem(item);
    }

    private static <T> T press(Callable<T> call, String buttonText) throws Exception {
        // If no button has exactly that text, button returns null and the click throws a
        // NullPointerException.
        return answer(call, dialog -> button(dialog, buttonText).doClick());
    }

    @Test
    public void rankingDialogsReturnTheVoteOrAnAbortCode() throws Exception {
        // The first combo box is the quality and the second the rating.
        Vote vote = answer(() -> dialogs.showVoteDialog("song.mp3"), dialog -> {
            choose(dialog, 0, "Fake");
            choose(dialog, 1, "2");
            button(dialog, "OK").doClick();
        });
        // The vote's key is the file name passed to the dialog.
        assertEquals("song.mp3 Fake 2", vote.getKey() + " " + vote.getQuality() + " " + vote.getRating());
        assertNull(press(() -> dialogs.showVoteDialog("song.mp3"), "Cancel"));
        // Yes gives 0 and No gives 1.
        assertEquals(0, (int) press(() -> dialogs.showUnknownFileTypeDialog("xyz"), "Yes"));
        assertEquals(1, (int) press(() -> dialogs.showUnknownFileTypeDialog("xyz"), "No"));
        FileDesc fd = new FileDesc(0, new File("/music/a.mp3"));
        // OK gives 0 and Cancel gives 1 here too.
        assertEquals(0, (int) press(() -> dialogs.showMetaEditorDialog(fd, "a.mp3", null, 0), "OK"));
        assertEquals(1, (int) press(() -> dialogs.showMetaEditorDialog(fd, "a.mp3", null, 0), "Cancel"));
    }

    @Test
    public void watchTVDialogsReturnTheAnswersAndSaveTheirSettings() throws Exception {
        Channel channel = new Channel();
        channel.setID(12);
        channel.setName("News 24");
        TVVote vote = answer(() -> dialogs.showTVVoteDialog(channel), dialog -> {
            // The channel's name is shown as one of the dialog's labels.
            assertTrue(texts(dialog).contains("News 24"));
            choose(dialog, 0, "4");
            choose(dialog, 1, "R");
            button(dialog, "OK").doClick();
        });
        // The vote carries the channel's ID, 12, with the chosen quality and rating.
        assertEquals("12 4 R", vote.getID() + " " + vote.getQuality() + " " + vote.getRating());
        // In ENTER mode the dialog returns the typed password.
        assertEquals("secret", answer(() -> dialogs.showRPasswordDialog(RPasswordDialogType.ENTER), dialog -> {
            find(dialog, JPasswordField.class, f -> true).setText("secret");
            button(dialog, "OK").doClick();
        }));
        assertNull(press(() -> dialogs.showRPasswordDialog(RPasswordDialogType.SET), "Cancel"));
        // With its checkbox ticked, Yes returns both flags true.
        assertArrayEquals(new boolean[] {true, true}, answer(() -> dialogs.showKeepPlayingDialog("http://127.0.0.1:1/x.png"),
            dialog -> {
                find(dialog, JCheckBox.class, c -> true).setSelected(true);
                button(dialog, "Yes").doClick();
            }));
        // No with nothing ticked returns both flags false.
        assertArrayEquals(new boolean[] {false, false}, press(() -> dialogs.showKeepChatDialog(), "No"));
        assertTrue(press(() -> dialogs.showSelectorDialog(), "Yes"));

        // Read first so the assertion holds whatever value the setting started with; clicking the
        // box flips it.
        boolean allowed = FatboySettings.ALLOW_R_RATED_CONTENT.getValue();
        answer(() -> {
            dialogs.showSettingsDialog((MainFrame) GUIMediator.getAppFrame());
            return null;
        }, dialog -> {
            // Index 4 ties the test to the order of the settings dialog's checkboxes.
            all(dialog, JCheckBox.class, c -> true).get(4).doClick();
            button(dialog, "OK").doClick();
        });
        assertEquals(!allowed, FatboySettings.ALLOW_R_RATED_CONTENT.getValue());
    }

    @Test
    public void downloadDialogsReturnTheChoicesAndSaveTheirSettings() throws Exception {
        DownloadInfo mp3 = answer(() -> dialogs.showDownloadMP3Dialog("searched words"), dialog -> {
            List<JTextField> fields = all(dialog, JTextField.class, f -> true);
            // The first field starts with the searched words and is then overwritten with the file
            // name.
            assertEquals("searched words", fields.get(0).getText());
            fields.get(0).setText("My Song");
            fields.get(1).setText("/tmp/music");
            button(dialog, "OK").doClick();
        });
        assertEquals("My Song in /tmp/music", mp3.getFilename() + " in " + mp3.getFolder());
        assertNull(press(() -> dialogs.showDownloadMP3Dialog("x"), "Cancel"));
        DownloadVideoInfo video = answer(() -> dialogs.showDownloadVideoDialog("Clip"), dialog -> {
            choose(dialog, 0, "Windows (AVI)");
            button(dialog, "OK").doClick();
        });
        // The folder is not set in the dialog, so it comes from SAVE_LOCATION_VIDEO; "Windows
        // (AVI)" gives the .avi extension.
        assertEquals("Clip .avi " + FatboySettings.SAVE_LOCATION_VIDEO.getValue(),
            video.getFilename() + " " + video.getFormatExtension() + " " + video.getFolder());

        answer(() -> {
            dialogs.showMusicSettingsDialog();
            return null;
        }, dialog -> {
            // The fourth combo box picks the MP3 quality and the first the video format; both are
            // saved on OK.
            choose(dialog, 3, "128 KB/s");
            choose(dialog, 0, "MPEG");
            button(dialog, "OK").doClick();
        });
        assertEquals("128 KB/s MPEG", FatboySettings.MP3_USER_QUALITY.getValue() + " " + FatboySettings.VIDEO_USER_FORMAT.getValue());

        // Each button maps to its DownloadChoice, and Cancel gives null.
        assertEquals(MediaMediator.DownloadChoice.MP3, press(() -> dialogs.showDownloadChoiceDialog(), "Download MP3"));
        assertNull(press(() -> dialogs.showDownloadChoiceDialog(), "Cancel"));
        assertEquals(MediaMediator.DownloadChoice.WATCH, press(() -> dialogs.showMovieDownloadChoiceDialog(), "Watch"));
        assertEquals(MediaMediator.DownloadChoice.VIDEO, press(() -> dialogs.showMovieDownloadChoiceDialog(), "Download Video"));
    }

    @Test
    public void qualityVoteIsSentToTheVoteAddress() throws Exception {
        // No proxy is set here; the vote address names the reply server's port directly.
        File folder = Files.createTempDirectory("replies").toFile();
        ReplyServer server = Swing.serve(folder);
        DataMediator.initialize();
        DataMediator.instance().setWebFacade(new WebFacade());
        answer(() -> {
            dialogs.showQualityVoteDialog("http://127.0.0.1:" + server.getPort() + "/quality", "ann", 77);
            return null;
        }, dialog -> {
            // This combo box holds TorrentQuality values rather than strings.
            choose(dialog, 0, TorrentMediator.TorrentQuality.FAKE);
            button(dialog, "OK").doClick();
        });
        // Stopping the server first; the test then expects a POST to /quality whose body carries
        // the ID passed in, 77, and the chosen quality, ending at the tab.
        server.stop();
        assertTrue(Files.readAllLines(new File(folder, "requests.log").toPath()).get(0).startsWith("POST /quality ID=77&Quality=FAKE\t"));
    }

    @Test
    public void messagesShowTheirText() throws Exception {
        answer(() -> {
            dialogs.showMayNeedToLoginDialog();
            return null;
        }, dialog -> {
            // The message label must match the MUSIC_DIALOG_LOGIN_TO_CONVERT resource text.
            assertTrue(texts(dialog).contains(GUIMediator.getStringResource("MUSIC_DIALOG_LOGIN_TO_CONVERT")));
            button(dialog, "OK").doClick();
        });
    }
}
