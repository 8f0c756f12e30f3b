/*
 * Tests how the data mediator keeps its content packets current in the data folder under the user
 * settings folder. Each test sets the last check time and stored versions, places a reply file and
 * zipped packets under ptboat/data in the reply server's folder, calls loadData, and then checks
 * the unpacked display.html pages, the stored settings and the server's request log.
 */
package com.torvirex.gnutella.gui.mediators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvirex.gnutella.gui.Swing;
import com.torvirex.gnutella.settings.ApplicationSettings;
import com.torvirex.gnutella.settings.FatboySettings;
import com.torvirex.gnutella.web.WebFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.limewire.util.CommonUtils;
import org.limewire.util.FileUtils;

import stubserver.ReplyServer;

public class DataMediatorTest {

    /**
     * Folder the reply server serves from and writes requests.log into.
     */
    private File folder;
    private File data;
    private ReplyServer server;

    @Before
    public void setUp() throws Exception {
        server = Swing.serve(folder = Files.createTempDirectory("replies").toFile());
        // Every ranking location below ends in /ptboat/, so requests for data/... are served from
        // this folder.
        new File(folder, "ptboat/data").mkdirs();
        // The first server is down; the others are the stand-in.
        FatboySettings.RANKING_SERVER_LOCATION_1.setValue("http://127.0.0.1:1/ptboat/");
        FatboySettings.RANKING_SERVER_LOCATION_2.setValue("http://127.0.0.1:" + server.getPort() + "/ptboat/");
        FatboySettings.RANKING_SERVER_LOCATION_3.setValue("http://127.0.0.1:" + server.getPort() + "/ptboat/");
        FatboySettings.RANKING_SERVER_LOCATION_4.setValue("http://127.0.0.1:" + server.getPort() + "/ptboat/");
        FatboySettings.RANKING_SERVER_LOCATION_5.setValue("http://127.0.0.1:" + server.getPort() + "/ptboat/");
        ApplicationSettings.RUN_ONCE.setValue(true);
        // Deleting the data folder before each test keeps pages unpacked by an earlier test from
        // passing this one's checks.
        data = new File(CommonUtils.getUserSettingsDir(), "data");
        FileUtils.deleteRecursive(data);
        DataMediator.initialize();
        DataMediator.instance().setWebFacade(new WebFacade());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes a plain reply file that the server returns for data/<name>.
     */
    private void reply(String name, String text) throws Exception {
        Files.write(new File(folder, "ptboat/data/" + name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes <name>.zip holding a single display.html with the given page text.
     */
    private void packet(String name, String page) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "ptboat/data/" + name + ".zip")))) {
            zip.putNextEntry(new ZipEntry("display.html"));
            zip.write(page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads the page loadData unpacked into the data folder under the packet's name.
     */
    private String page(String packet) throws Exception {
        return new String(Files.readAllBytes(new File(data, packet + "/display.html").toPath()), StandardCharsets.UTF_8);
    }

    /**
     * One line per request the server received, in arrival order.
     */
    private List<String> requests() throws Exception {
        return Files.readAllLines(new File(folder, "requests.log").toPath());
    }

    @Test
    public void dueCheckLoadsNewerPacketsAndRecordsTheCheck() throws Exception {
        // A last check time of 0 makes the check due.
        FatboySettings.DATA_VERSION_LAST_CHECK_TIME.setValue(0);
        FatboySettings.DATA_TV_VERSION.setValue(9);
        new File(data, "fftv9").mkdirs();
        // The test expects the first field to become the check interval and the fourth the TV
        // version; 12, 1 and 1 match the packets fftv12, ffradio1 and ffgames1 placed below.
        reply("ffupdatedata.php", "5000|x|y|12|1|1");
        packet("fftv12", "tv twelve");
        packet("ffradio1", "radio one");
        packet("ffgames1", "games one");

        DataMediator.instance().loadData();

        // The first logged request is the update list POST, so loading went on past the first
        // location, which is down.
        assertTrue(requests().get(0).startsWith("POST /ptboat/data/ffupdatedata.php "));
        assertEquals("tv twelve", page("fftv12"));
        assertEquals("radio one", page("ffradio1"));
        assertEquals("games one", page("ffgames1"));
        // The older fftv9 folder is removed once fftv12 is in place, and the downloaded zip is not
        // left in the settings folder.
        assertFalse(new File(data, "fftv9").exists());
        assertFalse(new File(CommonUtils.getUserSettingsDir(), "fftv12.zip").exists());
        assertEquals(12, FatboySettings.DATA_TV_VERSION.getValue());
        assertEquals(5000, FatboySettings.DATA_VERSION_CHECK_INTERVAL.getValue());
        // The check is recorded as made within the last minute.
        assertTrue(FatboySettings.DATA_VERSION_LAST_CHECK_TIME.getValue() > System.currentTimeMillis() - 60000);
    }

    @Test
    public void duePacketThatCannotBeHadGetsTheBlankPageAndTheCheckIsNotRecorded() throws Exception {
        FatboySettings.DATA_VERSION_LAST_CHECK_TIME.setValue(0);
        FatboySettings.DATA_TV_VERSION.setValue(9);
        FatboySettings.DATA_RADIO_VERSION.setValue(1);
        FatboySettings.DATA_GAMES_VERSION.setValue(1);
        // The reply names TV 9, radio 1 and games 2, but only the fftv9 packet exists on the
        // server.
        reply("ffupdatedata.php", "5000|x|y|9|1|2");
        packet("fftv9", "tv nine");

        DataMediator.instance().loadData();

        assertEquals("tv nine", page("fftv9"));
        // The radio packet cannot be fetched, so a blank black page is written under version 0 and
        // the radio version falls to 0.
        assertEquals("<html><body bgcolor='000000'></body></html>", page("ffradio0"));
        assertEquals(0, FatboySettings.DATA_RADIO_VERSION.getValue());
        // Games stays at 1 even though the reply names 2 and no ffgames2 packet exists.
        assertEquals(1, FatboySettings.DATA_GAMES_VERSION.getValue());
        // With a packet missing, the last check time stays 0, so the check is still due.
        assertEquals(0, FatboySettings.DATA_VERSION_LAST_CHECK_TIME.getValue());
    }

    @Test
    public void checkNotDueOnlyMakesSureEachPacketExists() throws Exception {
        // A check made just now is not due.
        FatboySettings.DATA_VERSION_LAST_CHECK_TIME.setValue(System.currentTimeMillis());
        FatboySettings.DATA_TV_VERSION.setValue(12);
        FatboySettings.DATA_RADIO_VERSION.setValue(1);
        FatboySettings.DATA_GAMES_VERSION.setValue(1);
        new File(data, "fftv12").mkdirs();
        // An existing page must be kept as it is, not fetched again.
        Files.write(new File(data, "fftv12/display.html").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        packet("ffradio1", "radio one");
        packet("ffgames1", "games one");

        DataMediator.instance().loadData();

        assertEquals("kept", page("fftv12"));
        assertEquals("radio one", page("ffradio1"));
        // Only two requests are expected, the first the radio packet's GET, so no update list POST
        // comes before them.
        assertEquals(2, requests().size());
        assertTrue(requests().get(0).startsWith("GET /ptboat/data/ffradio1.zip "));
    }
}
