/*
 * Tests how the store mediator turns a search result, a popularity entry or a torrent into either
 * a buy dialog showing song, artist and album, or a store item page. The first test uses real
 * dialogs and records opened addresses through the browser property; the second swaps in a proxy
 * dialog mediator that records the arguments of each call and checks how file names are cleaned.
 */
package com.torvirex.gnutella.gui.mediators;

import static com.torvirex.gnutella.gui.Swing.answer;
import static com.torvirex.gnutella.gui.Swing.button;
import static com.torvirex.gnutella.gui.Swing.texts;
import static org.junit.Assert.assertEquals;

import com.torvirex.gnutella.RemoteFileDesc;
import com.torvirex.gnutella.gui.Swing;
import com.torvirex.gnutella.gui.ranking.PopularityFileDescriptor;
import com.torvirex.gnutella.gui.torrent.TorrentFileDescriptor;
import com.torvirex.gnutella.xml.LimeXMLDocument;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StoreMediatorTest {

    /**
     * A popularity entry with only its name set.
     */
    private static PopularityFileDescriptor popular(String name) {
        PopularityFileDescriptor d = new PopularityFileDescriptor();
        d.setName(name);
        return d;
    }

    /**
     * Only the name, category ID and category vary; the other arguments are fixed and no test
     * checks them.
     */
    private static TorrentFileDescriptor torrent(String name, String categoryID, String category) {
        return new TorrentFileDescriptor("h", name, "u", categoryID, 1, 1, "s", "p", category, "g", 1);
    }

    private static RemoteFileDesc result(String name, int size, LimeXMLDocument xml) {
        return new RemoteFileDesc("127.0.0.1", 1, 0, name, size, null, xml);
    }

    @Test
    public void musicOpensTheBuyDialogWhoseButtonsOpenTheirStoresAndOthersTheItemStore() throws Exception {
        File opened = File.createTempFile("opened", ".txt");
        // Opened addresses are appended to this file instead of going to a browser.
        Swing.recordOpenedAddresses(opened);
        StoreMediator.initialize();
        StoreMediator store = StoreMediator.instance();
        store.setDialogMediator(new DialogMediator());
        List<String> downloads = new ArrayList<String>();
        // The buy dialog's Download button runs this action, so its one press is counted here.
        store.setDownloadAction(e -> downloads.add("download"));

        String[] buttons = {"Song", "CD", "Ringtone", "Concert Tickets", "Lyrics", "Download"};
        // A fresh buy dialog is shown for each button in turn.
        for (String pressed : buttons) {
            answer(() -> {
                store.displayStoreInterfaceSearch(result("03 - The Band - Nice Song (Live).mp3", 5000000,
                    LimeXMLDocument.audio("", "", "Best Of", "", "")));
                return null;
            }, dialog -> {
                // The labels show the track number "03 - " and "(Live)" stripped from the song,
                // and the album taken from the metadata.
                assertEquals(Arrays.asList("Song:", "Nice Song", "Artist:", "The Band", "Album:", "Best Of"), texts(dialog));
                button(dialog, pressed).doClick();
            });
        }
        // Called without answer: the test expects a movie torrent to open the item page without a
        // dialog.
        store.displayStoreInterfaceTorrent(torrent("Some Movie 2009 DVDRip.avi", "7", "Movies"));
        // The script writes from separate processes, so the test waits until all six addresses are
        // in the file.
        Swing.await(() -> Files.readAllLines(opened.toPath()).size() == 6);
        String query = "?Artist=The+Band&Song=Nice+Song&Album=Best+Of";
        // The four store buttons carry artist, song and album; Lyrics uses one Title; "2009
        // DVDRip" is dropped from the movie title.
        assertEquals(Arrays.asList(StoreMediator.URL_STORE_SONG + query, StoreMediator.URL_STORE_CD + query,
            StoreMediator.URL_STORE_RINGTONE + query, StoreMediator.URL_STORE_CONCERT + query,
            StoreMediator.URL_STORE_LYRICS + "?Title=Nice+Song+The+Band+Best+Of",
            StoreMediator.URL_STORE_ITEM + "?Title=Some+Movie&Category=Movies"), Files.readAllLines(opened.toPath()));
        assertEquals(Arrays.asList("download"), downloads);
    }

    /** What the store asked of the dialogs: each buy dialog's song, artist and album, and each page. */
    private final List<String> asked = new ArrayList<String>();

    /**
     * Each dialog-mediator call is recorded as its arguments joined by "|" and returns null; as
     * the expected list shows, item pages arrive here as their one address.
     */
    private StoreMediator recordingStore() {
        StoreMediator.initialize();
        StoreMediator store = StoreMediator.instance();
        store.setDialogMediator((IDialogMediator) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IDialogMediator.class}, (proxy, method, args) -> {
                // Copying into String[] throws ArrayStoreException for any argument that is not a
                // String, so only String-argument calls can be recorded.
                asked.add(String.join("|", Arrays.copyOf(args, args.length, String[].class)));
                return null;
            }));
        return store;
    }

    @Test
    public void namesLoseTrackNumbersTagsAndExtrasAndAlbumsComeFromTheMetadata() throws Exception {
        StoreMediator store = recordingStore();
        // Track numbers are dropped whether they come before or after the artist.
        store.displayStoreInterfacePopularity(popular("01 - Artist - Song.mp3"));
        store.displayStoreInterfacePopularity(popular("Artist - 02 - Song.mp3"));
        // Bracketed site tags, "(Remix)" and "[HQ]" are all removed.
        store.displayStoreInterfacePopularity(popular("[site.com]_Artist - Song (Remix) [HQ].mp3"));
        // "ft" and "feat" parts are removed from both artist and song.
        store.displayStoreInterfacePopularity(popular("Artist ft Other - Song feat Someone.mp3"));
        // With no dash, the whole name is the song and the artist is empty.
        store.displayStoreInterfacePopularity(popular("Song Without Artist.mp3"));
        // The apostrophe is dropped, giving "Songs Title".
        store.displayStoreInterfacePopularity(popular("Artist - Song's Title.mp3"));
        // Music torrents with a null ID or ID 3 open the buy dialog.
        store.displayStoreInterfaceTorrent(torrent("Artist - Song.mp3", null, "music"));
        store.displayStoreInterfaceTorrent(torrent("Artist - Song.mp3", "3", "Other"));
        // TV torrents open the item page; "S01E02 XviD" is dropped but the dots are kept.
        store.displayStoreInterfaceTorrent(torrent("Film.Name.S01E02 XviD.avi", null, "TV"));
        store.displayStoreInterfaceTorrent(torrent("Film Name CAM 2010.avi", "7", "Movies"));
        // The metadata title replaces the song, and an album that looks like a site address is
        // left out.
        store.displayStoreInterfaceSearch(result("Artist - Song.mp3", 1, LimeXMLDocument.audio("Title", "", "www.site.com", "", "")));
        // The metadata artist replaces the one in the name, and "(Deluxe)" is stripped from the
        // album.
        store.displayStoreInterfaceSearch(result("Artist - Song.mp3", 1, LimeXMLDocument.audio("", "Singer", "Album (Deluxe)", "", "")));
        // The two .mp4 results differ in size and in having a dash: the first opens the buy dialog
        // as Name by Clip, the second the item page under Search.
        store.displayStoreInterfaceSearch(result("Clip - Name.mp4", 1000000, null));
        store.displayStoreInterfaceSearch(result("Clip Name.mp4", 40000000, null));
        // A .txt result opens the item page under Search.
        store.displayStoreInterfaceSearch(result("Some File.txt", 10, null));
        assertEquals(Arrays.asList(
            "Song|Artist|", "Song|Artist|", "Song|Artist|", "Song|Artist|", "Song Without Artist||", "Songs Title|Artist|",
            "Song|Artist|", "Song|Artist|",
            StoreMediator.URL_STORE_ITEM + "?Title=Film.Name&Category=TV",
            StoreMediator.URL_STORE_ITEM + "?Title=Film+Name&Category=Movies",
            "Title|Artist|", "Song|Singer|Album", "Name|Clip|",
            StoreMediator.URL_STORE_ITEM + "?Title=Clip+Name&Category=Search",
            StoreMediator.URL_STORE_ITEM + "?Title=Some+File&Category=Search"), asked);
    }
}
