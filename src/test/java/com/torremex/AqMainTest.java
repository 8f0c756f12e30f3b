/*
 * Runs the core as separate processes end to end. Each Core is its own JVM with a fresh settings
 * folder and port. Tests type SEP-joined commands into its input and wait for lines on its output
 * or error stream, each output line being an event code and fields. Most tests use searched(),
 * where B shares files and A finds B's song, then check downloads, uploads, browsing, cancelling,
 * restarts or shutdown.
 */
package com.torremex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class AqMainTest {

    private static final String SEP = AqEvent.kSep;

    private final List<Core> cores = new ArrayList<Core>();

    @After
    public void stopCores() {
        for (Core c : cores) {
            c.process.destroy();
        }
    }

    /** A core, once its update threads run. */
    private Core core(String bundle) throws Exception {
        Core c = new Core(bundle);
        cores.add(c);
        c.await("13");
        return c;
    }

    /**
     * The -1 limit keeps trailing empty fields, so a line's field count stays fixed; a search
     * result line has 19.
     */
    private static String[] fields(String line) {
        return line.split(SEP, -1);
    }

    private static List<String> linesOf(Core c, String prefix) {
        List<String> lines = new ArrayList<String>();
        for (String line : c.out) {
            if (line.startsWith(prefix)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * The body is random but seeded by size, so two calls with one size differ only in the tag.
     * The last 128 bytes are an ID3v1 tag with title at 3, artist at 33, album at 63 and year at
     * 93.
     */
    private static byte[] mp3(int size, String artist) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        System.arraycopy(new byte[] {(byte) 0xff, (byte) 0xfb, (byte) 0x90, 0}, 0, data, 0, 4);
        byte[] tag = new byte[128];
        System.arraycopy("TAG".getBytes(StandardCharsets.ISO_8859_1), 0, tag, 0, 3);
        String[] fields = {"One", artist, "Best", "1999"};
        int[] offsets = {3, 33, 63, 93};
        for (int i = 0; i < fields.length; i++) {
            byte[] b = fields[i].getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(b, 0, tag, offsets[i], b.length);
        }
        // Size must be at least 132, or the tag overlaps the header; below 128 the copy fails.
        System.arraycopy(tag, 0, data, size - 128, 128);
        return data;
    }

    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    /** B shares one tagged song and three files no result may show; A connects to B and searches. */
    private Core[] searched() throws Exception {
        Core b = core("B");
        // The artist holds the entity &amp;, which the search result is expected to drop, leaving
        // two spaces: "Rock  Roll".
        write(new File(b.saved(), "song one.mp3"), mp3(300000, "Rock &amp; Roll"));
        write(new File(b.saved(), "_x song.mp3"), new byte[1000]);
        write(new File(b.saved(), "song listed.mp3"), new byte[42874]);
        write(new File(b.saved(), "song empty.mp3"), new byte[0]);
        Core a = core("A");
        a.connect(b);
        a.send("query", "song");
        a.await("5" + SEP);
        return new Core[] {a, b};
    }

    @Test
    public void startEchoesTheBundlePathMakesTheSettingsFolderAndRunsTheThreads() throws Exception {
        // The "settings" bundle uses port 6346 and a deleted folder, so the core must create it
        // and echo the bundle name first on its error stream.
        Core c = core("settings");
        assertEquals("settings", c.err.get(0));
        assertTrue(c.dir.isDirectory());
        c.await("14");
        c.await("12");
    }

    /**
     * Sends the connect line and headers, requires a 200 reply, skips the core's headers up to the
     * blank line and answers 200; the timeout turns a silent core into a failure, not a hang.
     */
    private static BufferedReader handshake(Socket s, String headers) throws IOException {
        s.setSoTimeout(10000);
        s.getOutputStream().write(("GNUTELLA CONNECT/0.6\r\n" + headers + "\r\n").getBytes(StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        assertTrue(in.readLine().startsWith("GNUTELLA/0.6 200"));
        while (!in.readLine().isEmpty()) {
            // the core's headers
        }
        s.getOutputStream().write("GNUTELLA/0.6 200 OK\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        return in;
    }

    @Test
    public void connectionsWithAUserAgentAreReportedUntilClosedAndOthersAreDropped() throws Exception {
        Core c = core("A");
        Socket leaf = new Socket("127.0.0.1", c.port);
        handshake(leaf, "User-Agent: Tester\r\nX-Ultrapeer: False\r\nListen-IP: 127.0.0.1:4321\r\n");
        // The reported port comes from Listen-IP, not the socket, and X-Ultrapeer: False is shown
        // as Leaf.
        assertArrayEquals(new String[] {"1", "127.0.0.1", "4321", "Tester", "Leaf"}, fields(c.await("1" + SEP)));
        assertEquals("0", fields(c.await("3" + SEP + "127.0.0.1" + SEP + "4321"))[3]);
        c.await("14");

        try (Socket anonymous = new Socket("127.0.0.1", c.port)) {
            // Without a User-Agent the handshake still succeeds, but the core then closes the
            // socket, so the next read gives end of stream.
            assertNull(handshake(anonymous, "X-Ultrapeer: True\r\n").readLine());
        }
        leaf.close();
        c.await("2" + SEP + "127.0.0.1" + SEP + "4321");
        assertEquals(1, linesOf(c, "1" + SEP).size());
        assertEquals(1, linesOf(c, "2" + SEP).size());
    }

    @Test
    public void searchGivesOneLinePerGoodResultWithItsTags() throws Exception {
        Core a = searched()[0];
        String[] f = fields(a.await("5" + SEP));
        // Name at 9, a base-32 SHA-1 URN at 10, and artist, album, year and title from the mp3 tag
        // at 14 to 17.
        assertEquals(19, f.length);
        assertEquals("0", f[1]);
        assertEquals("song one.mp3", f[9]);
        assertTrue(f[10].matches("urn:sha1:[A-Z2-7]{32}"));
        assertEquals("128", f[11]);
        assertEquals("0", f[12]);
        assertEquals("Rock  Roll", f[14]);
        assertEquals("Best", f[15]);
        assertEquals("1999", f[16]);
        assertEquals("One", f[17]);
        // After a pause there is still one result, so the three other shared files never appear.
        Thread.sleep(1500);
        assertEquals(1, linesOf(a, "5" + SEP).size());

        // A query without a term is refused on the error stream; the next good query's result
        // carries 1 in field 1, where the first carried 0.
        a.send("query");
        a.send("query", "one");
        Core.await(a.err, line -> line.equals("bad command: query"));
        a.await("5" + SEP + "1" + SEP);
    }

    @Test
    public void downloadIsReportedWhileItChangesAndSaved() throws Exception {
        Core[] ab = searched();
        Core a = ab[0];
        a.send("download", "0");
        assertEquals("song one.mp3", fields(a.await("9" + SEP + "0"))[2]);
        a.await("10" + SEP + "0");
        assertArrayEquals(Files.readAllBytes(new File(ab[1].saved(), "song one.mp3").toPath()),
            Files.readAllBytes(new File(a.saved(), "song one.mp3").toPath()));

        // Status lines for download 0: the last has state 4 in field 2, and no two in a row are
        // equal.
        List<String> stats = linesOf(a, "11" + SEP + "0");
        assertEquals("4", fields(stats.get(stats.size() - 1))[2]);
        for (int i = 1; i < stats.size(); i++) {
            assertNotEquals(stats.get(i - 1), stats.get(i));
        }
        // A line exactly "13" must come after the first download-added line.
        int added = a.out.indexOf(a.await("9" + SEP));
        Core.await(a.out, line -> a.out.lastIndexOf("13") > added);
    }

    @Test
    public void downloadWaitingAtShutdownComesBackAtTheNextStart() throws Exception {
        Core[] ab = searched();
        Core a = ab[0];
        // Stopping B first leaves the download waiting, reported with state 6.
        assertEquals(0, ab[1].stop());
        a.send("download", "0");
        a.await("11" + SEP + "0" + SEP + "6" + SEP);
        assertEquals(0, a.stop());

        // Restarted on A's folder and port; the waiting download must be listed again with its
        // name and state 6.
        Core again = new Core(a);
        cores.add(again);
        assertEquals("song one.mp3", fields(again.await("9" + SEP + "0"))[2]);
        again.await("11" + SEP + "0" + SEP + "6" + SEP);
    }

    @Test
    public void cancelStopsADownloadRemovesItAndItsIncompleteFile() throws Exception {
        Core[] ab = searched();
        Core a = ab[0];
        assertEquals(0, ab[1].stop());
        a.send("download", "0");
        String index = fields(a.await("9" + SEP))[1];
        // Field 11 of a status line is the incomplete file's path; five bytes are written so
        // cancel has a file to remove.
        File fragment = new File(fields(a.await("11" + SEP + index + SEP + "6" + SEP))[11]);
        write(fragment, new byte[5]);
        a.send("cancel", index);
        // Cancel ends in state 5, then removal, and must leave the incomplete folder empty.
        a.await("11" + SEP + index + SEP + "5" + SEP);
        a.await("10" + SEP + index);
        assertEquals(0, fragment.getParentFile().list().length);
    }

    @Test
    public void corruptDownloadIsDiscardedWithoutAsking() throws Exception {
        Core[] ab = searched();
        Core a = ab[0];
        // Same size and seeded body as the searched file but another artist in the tag, so the
        // bytes no longer match the result's hash and A must discard them unprompted.
        write(new File(ab[1].saved(), "song one.mp3"), mp3(300000, "Someone Else"));
        a.send("download", "0");
        a.await("10" + SEP + "0");
        assertFalse(new File(a.saved(), "song one.mp3").exists());
        assertEquals(0, new File(a.dir, "Incomplete").list().length);
    }

    @Test
    public void uploadIsReportedBytheServingSide() throws Exception {
        Core[] ab = searched();
        Core b = ab[1];
        ab[0].send("download", "0");
        // B's upload line: file name at 3, client name at 4, size at 6, 1 at 8 and A's port at 9.
        String[] added = fields(b.await("6" + SEP));
        assertEquals("song one.mp3", added[3]);
        assertEquals("FreeFox", added[4]);
        assertEquals("300000", added[6]);
        assertEquals("1", added[8]);
        assertEquals("" + ab[0].port, added[9]);
        assertEquals("4", fields(b.await("7" + SEP))[4]);
        // Waits for an event 8 line with state 4 in field 4, whose field 6 must be the full 300000
        // bytes.
        String last = b.await(b.out, line -> line.startsWith("8" + SEP) && fields(line)[4].equals("4"));
        assertEquals("300000", fields(last)[6]);
        b.await("12");
    }

    @Test
    public void browseListsTheHostsFilesOrReportsItFailed() throws Exception {
        Core[] ab = searched();
        Core a = ab[0];
        a.send("browse", "127.0.0.1", "" + ab[1].port);
        assertEquals("song one.mp3", fields(a.await("5" + SEP + "1" + SEP))[9]);

        assertEquals(0, ab[1].stop());
        a.send("browse", "127.0.0.1", "" + ab[1].port);
        // With B stopped the browse fails, reported on the error stream with 32 hex digits.
        Core.await(a.err, line -> line.matches("browseHostFailed: [0-9A-F]{32}"));
    }

    @Test
    public void shutdownSendsItsStepsSavesAndCleansUp() throws Exception {
        Core c = core("A");
        File preview = new File(c.dir, "Incomplete/Preview-x.mp3");
        File kept = new File(c.dir, "Incomplete/T-5-x.mp3");
        write(preview, new byte[5]);
        write(kept, new byte[5]);
        assertEquals(0, c.stop());

        List<String> out = new ArrayList<String>(c.out);
        // Shutdown ends with exactly the codes 90, 93, 94 and 96, and every earlier line has a
        // code below 90.
        assertEquals(java.util.Arrays.asList("90", "93", "94", "96"), out.subList(out.size() - 4, out.size()));
        for (String line : out.subList(0, out.size() - 4)) {
            assertTrue(Integer.parseInt(fields(line)[0]) < 90);
        }
        assertTrue(new File(c.dir, "freefox.props").exists());
        assertTrue(new File(c.dir, "urns.cache").exists());
        assertTrue(new File(c.dir, "downloads.dat").exists());
        assertFalse(preview.exists());
        assertTrue(kept.exists());
    }
}
