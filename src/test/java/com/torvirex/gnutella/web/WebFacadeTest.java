/*
 * Exercises WebFacade against a local HTTP server that answers from files in a fresh temporary
 * folder. Each test writes a reply file with reply(), passes its address to a facade call, and
 * checks the parsed result. url() either reuses a file already written or names one that was never
 * written. The server logs each request it gets to requests.log in the same folder, so requests()
 * lists them in arrival order, and an index counts the calls made earlier in the same test.
 * startServer must run before any helper, because it sets both folder and server.
 */
package com.torvirex.gnutella.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvirex.gnutella.gui.Swing;
import com.torvirex.gnutella.gui.mediators.TorrentMediator;
import com.torvirex.gnutella.gui.music.DownloadConvertWorker;
import com.torvirex.gnutella.gui.ranking.PopularityCache;
import com.torvirex.gnutella.gui.torrent.TorrentCache;
import com.torvirex.gnutella.gui.torrent.TorrentFileDescriptor;
import com.torvirex.gnutella.gui.watchtv.Channel;
import com.torvirex.gnutella.gui.watchtv.ChannelCache;
import com.torvirex.gnutella.gui.watchtv.TVVote;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.ReplyServer;

public class WebFacadeTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own facade, folder
     * and server.
     */
    private final WebFacade facade = new WebFacade();
    private File folder;
    private ReplyServer server;

    @Before
    public void startServer() throws Exception {
        // The folder is assigned inside the call, so the server and the reply helpers share it.
        server = Swing.serve(folder = Files.createTempDirectory("replies").toFile());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The address of a reply made for the test. */
    private String reply(String name, String text) throws Exception {
        // Files.write truncates an existing file, so writing the same name again replaces that
        // reply's text.
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return url(name);
    }

    /**
     * The address is loopback plus the port the server reports; a name with no file behind it is
     * how the tests get a failed fetch.
     */
    private String url(String name) {
        return "http://127.0.0.1:" + server.getPort() + "/" + name;
    }

    /** The requests the server got: method, path and form fields, user agent, cookie. */
    private List<String> requests() throws Exception {
        // The log is re-read from its start, so a test that makes more calls must call this again
        // to see the new lines.
        return Files.readAllLines(new File(folder, "requests.log").toPath());
    }

    /**
     * One channel row follows the header fields. The test expects its last field to become the
     * properties map, split at the first '=' only: "a=b=c" gives a → "b=c", and "empty=" gives an
     * empty value.
     */
    private static final String CHANNELS = "v2|3600|1\tOne\tone.png\t1\t5\thigh\t9\tgood\tPG\tkey=val*a=b=c*empty=";

    /**
     * One torrent row follows the interval. Its last field lists files as name=size pairs, and the
     * test expects "a.mp3" to map to "1000".
     */
    private static final String TORRENTS = "3600|h1\tSong.mp3\thttp://t/1\tMusic\t1000\tx\ty\tpop\t123\t4\ta.mp3=1000*b.txt=5";

    @Test
    public void everyCallParsesItsReply() throws Exception {
        // The second genres fetch only uses url(), so the server answers from the same file; the
        // 3600 checked next is the field after the "||" marker.
        assertEquals(Arrays.asList("Rock", "Pop"), facade.getGenreCache(reply("genres", "ok||3600|Rock|Pop||")).getList());
        assertEquals(3600, facade.getGenreCache(url("genres")).getCheckInterval());

        PopularityCache popular = facade.getPopularityList(reply("popular", "x||Song*5*s.png*nice*7*good*-*Rock|Hit*4*h.png*ok*3*fair*-*Pop||"),
            "mp3", "Rock", "week", true);
        assertEquals(2, popular.getPopularitySortedList().size());
        assertEquals("Song", popular.getPopularitySortedList().get(0).getName());
        assertEquals(Long.valueOf(7), popular.getPopularitySortedList().get(0).getVote());
        assertEquals("Pop", popular.getPopularitySortedList().get(1).getGenre());
        // The index is 2 because the two genre fetches came first. The body carries the four
        // arguments as form fields, with true becoming IncludeAdult=Y.
        assertTrue(requests().get(2).startsWith("POST /popular FileType=mp3&GenreType=Rock&TimeType=week&IncludeAdult=Y\t"));

        assertEquals(Arrays.asList("http://a/", "http://b/"),
            facade.getRankingCache(reply("servers", "||600|http://a/|http://b/||")).getList());

        ChannelCache channels = facade.getChannelList(reply("channels", CHANNELS), "tv", "news", "local", "us", "ny", false);
        assertEquals("v2", channels.getTemplateVersionId());
        Channel one = channels.getPopularitySortedList().get(0);
        assertEquals("One", one.getName());
        assertTrue(one.isFree());
        Map<String, String> properties = new LinkedHashMap<String, String>();
        properties.put("key", "val");
        properties.put("a", "b=c");
        properties.put("empty", "");
        assertEquals(properties, one.getProperties());
        // The shorter overload searches, and it reuses the same reply file, so the one row comes
        // back again.
        assertEquals(1, facade.getChannelList(url("channels"), "a b", "tv", true).getPopularitySortedList().size());
        // The index is 5: two genre fetches, popular, servers, channels, then the search. The
        // expected body shows the space in "a b" turned into '+', and that '+' form-encoded again
        // as %2B.
        assertTrue(requests().get(5).startsWith("POST /channels SearchText=a%2Bb&ModeType=tv&IncludeAdult=Y\t"));

        assertEquals(Arrays.asList("New version", "Update now"),
            facade.getUpgradeCache(reply("upgrade", "||600|New version|Update now||")).getList());
        assertEquals(Arrays.asList("News"), facade.getTVGenreCache(reply("tvgenres", "||600|News||")).getList());
        // Unlike the caches, the sub-genre list keeps the interval as its first element, so "600"
        // comes before "Local".
        assertEquals(Arrays.asList("600", "Local"), facade.getTVSubGenreList(reply("subgenres", "||600|Local||")));
        assertEquals(Arrays.asList("France"), facade.getCountryCache(reply("countries", "||600|France||")).getList());
        // Locations take a reply with no interval field and come back as a plain list.
        assertEquals(Arrays.asList("Paris", "Lyon"), facade.getLocationCache(reply("locations", "||Paris|Lyon||")));

        // Each "name:" line starts a template, and the key drops the text after the colon; the
        // test expects the map in reply order, main then list.
        Map<String, String> templates = facade.getTemplateCache(
            reply("templates", "main: v1\r\n<html>\r\n<b>x</b>\r\n</HTML>\r\nlist:\r\n<html></html>\r\n"), "tv", "3")
            .getHTMLTemplates();
        assertEquals(Arrays.asList("main", "list"), Arrays.asList(templates.keySet().toArray()));
        // The main template keeps its inner CRLFs and ends at the uppercase closing tag, without
        // the CRLF that follows it.
        assertTrue(templates.get("main").contains("<b>x</b>\r\n") && templates.get("main").endsWith("</HTML>"));

        // The reply has one row, yet the list starts with a fixed "Top 200 Torrents" entry with -1
        // ids ahead of it.
        assertEquals(Arrays.asList("-1\t-1\tTop 200 Torrents", "3\t1\tMusic"),
            facade.getCategoryCache(reply("categories", "||600|3\t1\tMusic||")).getList());
        // The DMCA reply has no "||" markers; after the interval its fields are simply split on
        // '|'.
        assertEquals(Arrays.asList("bad words", "worse"), facade.getDMCACache(reply("dmca", "86400|bad words|worse")).getList());

        // Browsing category 3 takes the category id from the argument, while the search in the
        // next call leaves it null; both read the name "Music" from the row.
        TorrentFileDescriptor inCategory = facade.getTorrentCache(reply("torrents", TORRENTS), 3, 0, "week").getList().get(0);
        assertEquals("3", inCategory.getCategoryID());
        assertEquals("Music", inCategory.getCategory());
        assertEquals("Song.mp3", inCategory.getName());
        assertEquals("1000", inCategory.getFiles().get("a.mp3"));
        TorrentFileDescriptor found = facade.getTorrentCache(url("torrents"), "song", "week").getList().get(0);
        assertNull(found.getCategoryID());
        assertEquals("Music", found.getCategory());

        // The games version is the sixth '|' field; a reply with only four fields gives null later
        // in this class.
        assertEquals(7, facade.getDataVersions(reply("versions", "3600|x|y|4|2|7")).getGames());
        // The version field is URL-decoded, so %20 becomes a space.
        assertEquals("1.2 beta", facade.getParseEngineVersion(reply("engine", "ok|hsp|1.2%20beta"), "app", "1", "7", "start"));

        Map<String, String> cookies = Collections.singletonMap("id", "42");
        assertEquals("<p>page</p>", facade.getURLResults(reply("page", "<p>page</p>"), "Agent/1", cookies));
        List<String> requests = requests();
        // A GET has an empty form part, so the log line has a space before the tab, then the user
        // agent, then the cookie as name=value.
        assertEquals("GET /page \tAgent/1\tid=42", requests.get(requests.size() - 1));
    }

    @Test
    public void votesRankingDataAndQualityVotesArriveAsFormFields() throws Exception {
        facade.voteOnChannel(url("vote"), new TVVote("7", "good", "PG"));
        facade.submitRankingData(url("ranking"), "a|b");
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("Song", "x y");
        fields.put("Vote", "5");
        facade.sendVoteData(url("votes"), fields);
        facade.sendQualityVote(url("quality"), "h1", TorrentMediator.TorrentQuality.GOOD);
        List<String> requests = requests();
        // The indexes follow call order. The '|' in the ranking data goes out as %7C and the space
        // in "x y" as '+', and the map's insertion order fixes the field order.
        assertTrue(requests.get(0).startsWith("POST /vote ID=7&Quality=good&Rating=PG\t"));
        assertTrue(requests.get(1).startsWith("POST /ranking Data=a%7Cb\t"));
        assertTrue(requests.get(2).startsWith("POST /votes Song=x+y&Vote=5\t"));
        assertTrue(requests.get(3).startsWith("POST /quality ID=h1&Quality=GOOD\t"));
    }

    /** Records what it is told; each stop check takes a millisecond, so transfers take seconds. */
    private static class Worker extends DownloadConvertWorker {
        /**
         * Holds the last size passed to reportSize; the full download expects the file's length.
         */
        int size;
        /**
         * Counts the speed reports, each of which must be positive.
         */
        int reports;
        int checks;
        /**
         * getShouldStop answers true from call stopAfter + 1 on. With 3, calls one to three say go
         * on and the fourth says stop; Integer.MAX_VALUE lets the transfer run to its end.
         */
        final int stopAfter;

        Worker(int stopAfter) {
            super(null, null, null, null, null);
            this.stopAfter = stopAfter;
        }

        public void reportSize(int size) {
            this.size = size;
        }

        public void reportBytesPerSecond(int bytesPerSecond) {
            assertTrue(bytesPerSecond > 0);
            reports++;
        }

        public boolean getShouldStop() {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            return ++checks > stopAfter;
        }
    }

    @Test
    public void downloadsStoreTheFileAndTheCancelableOneReportsAndStops() throws Exception {
        // The seeded Random(1) makes the 1,500,000 bytes the same on every run.
        byte[] data = new byte[1500000];
        new Random(1).nextBytes(data);
        Files.write(new File(folder, "media").toPath(), data);
        File target = new File(folder, "saved");

        assertTrue(facade.downloadFile(url("media"), target.getPath()));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertTrue(facade.downloadFile(url("media"), target.getPath(), "Agent/2", Collections.singletonMap("s", "1")));
        // Index 1 is the second download; its log line ends with the given user agent and the
        // cookie s=1.
        assertTrue(requests().get(1).endsWith("\tAgent/2\ts=1"));

        Worker whole = new Worker(Integer.MAX_VALUE);
        assertTrue(facade.downloadCancelableFile(url("media"), target.getPath(), whole, null));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // reportSize received the whole length, 1,500,000.
        assertEquals(data.length, whole.size);
        assertTrue(whole.reports > 0);

        Worker stopped = new Worker(3);
        // Stopped on its fourth check, the call returns false. The target still holds the earlier
        // complete copy and no .tmp file is left, so the stopped download neither overwrote the
        // file nor left partial data.
        assertFalse(facade.downloadCancelableFile(url("media"), target.getPath(), stopped, null));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertFalse(new File(target.getPath() + ".tmp").exists());
    }

    @Test
    public void brokenRepliesGiveNullAndUnchangedOnesAnEmptyCache() throws Exception {
        // Text without the "||" markers gives null from every list parser it is passed to below.
        String broken = reply("broken", "no markers here");
        assertNull(facade.getGenreCache(broken));
        // A non-numeric interval also gives null, as does a name with no file behind it.
        assertNull(facade.getGenreCache(reply("genres", "||x|Rock||")));
        assertNull(facade.getGenreCache(url("missing")));
        assertNull(facade.getPopularityList(broken, "mp3", "all", "week", false));
        assertNull(facade.getPopularityList(url("missing"), "mp3", "all", "week", false));
        // A popularity row with too few '*' fields voids the whole result, unlike the channel and
        // torrent rows that the next test sees skipped.
        assertNull(facade.getPopularityList(reply("short", "||a*b*c||"), "mp3", "all", "week", false));
        assertNull(facade.getRankingCache(broken));
        assertNull(facade.getUpgradeCache(broken));
        assertNull(facade.getTVGenreCache(broken));
        assertNull(facade.getTVSubGenreList(broken));
        assertNull(facade.getCountryCache(broken));
        assertNull(facade.getLocationCache(broken));
        assertNull(facade.getCategoryCache(broken));
        assertNull(facade.getDMCACache(broken));
        assertNull(facade.getTemplateCache(url("missing"), "tv", "3"));
        assertNull(facade.getChannelList(url("missing"), "a", "tv", false));
        // A channel reply holding only the template version, with no interval, is refused.
        assertNull(facade.getChannelList(reply("nointerval", "v2"), "a", "tv", false));
        assertNull(facade.getTorrentCache(url("missing"), "a", "week"));
        assertNull(facade.getDataVersions(reply("fewversions", "3600|x|y|4")));
        assertNull(facade.getParseEngineVersion(reply("noengine", "ok|none|1"), "app", "1", "7", "start"));
        // Nothing is expected to listen on loopback port 1, so the connection fails: null for a
        // page and false for a download.
        assertNull(facade.getURLResults("http://127.0.0.1:1/", "Agent", null));
        assertEquals(false, facade.downloadFile("http://127.0.0.1:1/", new File(folder, "x").getPath()));

        // "|||" is not treated as broken: the three list calls give empty caches, not null.
        String unchanged = reply("unchanged", "|||");
        assertEquals(0, facade.getPopularityList(unchanged, "mp3", "all", "week", false).getPopularitySortedList().size());
        assertEquals(0, facade.getChannelList(unchanged, "a", "tv", false).getPopularitySortedList().size());
        assertEquals(0, facade.getTorrentCache(unchanged, "a", "week").getList().size());
    }

    @Test
    public void badRowsAreSkippedAndTheRestKept() throws Exception {
        // Row "x\tbad" is dropped. Row 2 is dropped too; it differs from the kept Paid row only in
        // its id, its name and a property without '='. Two channels stay.
        ChannelCache channels = facade.getChannelList(reply("channels", CHANNELS + "|x\tbad|2\tNo equals\ti\t0\t1\tq\t1\tc\tr\tnoequals"
            + "|3\tPaid\ti\t0\t1\tq\t1\tc\tr\tk=v"), "a", "tv", false);
        assertEquals(2, channels.getPopularitySortedList().size());
        Channel paid = channels.getPopularitySortedList().get(1);
        assertEquals("Paid", paid.getName());
        assertEquals(false, paid.isFree());

        // Row h2 has two fields and h3 has ten, one short of h1's eleven because it lacks the file
        // list, and both are dropped. h4's "c.avi=" keeps the file with an empty size.
        TorrentCache torrents = facade.getTorrentCache(reply("torrents", TORRENTS + "|h2\tshort|h3\tNo files\tu\tc\t1\tx\ty\tg\t1\t1"
            + "|h4\tOther\tu\tVideo\t1\tx\ty\tg\t1\t1\tc.avi="), "a", "week");
        assertEquals(Arrays.asList("Song.mp3", "Other"),
            Arrays.asList(torrents.getList().get(0).getName(), torrents.getList().get(1).getName()));
        assertEquals("", torrents.getList().get(1).getFiles().get("c.avi"));
    }
}
