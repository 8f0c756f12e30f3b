/*
 * StoreMediator turns a file picked from a torrent list, a search result or a popularity list into
 * song, artist and album strings. It cleans them with text heuristics, then either shows a buy
 * dialog through the dialog mediator or opens a store page for a non-music item. The cleaned
 * strings stay in instance fields, so the later song, CD, ringtone, concert and lyrics store
 * methods reuse whatever the last displayStoreInterface call left there. One remembered download
 * action, of three possible kinds, lets the dialog start a download through executeDownloadAction.
 * initialize must run before instance returns an object, and setDialogMediator must be called
 * before any display method, because each of them calls the dialog mediator with no null check.
 */
package com.torvirex.gnutella.gui.mediators;

import com.torvirex.gnutella.RemoteFileDesc;
import com.torvirex.gnutella.gui.ranking.PopularityFileDescriptor;
import com.torvirex.gnutella.gui.ranking.PopularityMusicTableMediator;
import com.torvirex.gnutella.gui.torrent.TorrentFileDescriptor;
import com.torvirex.gnutella.gui.torrent.TorrentTableMediator;
import com.torvirex.gnutella.gui.util.MP3RocketUtils;
import com.torvirex.gnutella.xml.LimeXMLDocument;

import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreMediator {
    private static final String STORE_HOST = "http://www.media-shop.example/store/";
    private static final String STORE_PARAM_SONG = "Song";
    private static final String STORE_PARAM_ARTIST = "Artist";
    private static final String STORE_PARAM_ALBUM = "Album";
    private static final String STORE_PARAM_TITLE = "Title";
    private static final String STORE_PARAM_CATEGORY = "Category";
    private static final String ITEM_STORE = "itemstore.php";
    private static final String SONG_STORE = "songstore.php";
    private static final String CD_STORE = "cdstore.php";
    private static final String RINGTONE_STORE = "ringtonestore.php";
    private static final String CONCERT_STORE = "concertstore.php";
    private static final String LYRICS_STORE = "lyrics.php";
    /**
     * Each public store URL is the shared host prefix joined with one page name; query parameters
     * are appended per request.
     */
    public static final String URL_STORE_ITEM = STORE_HOST + ITEM_STORE;
    public static final String URL_STORE_SONG = STORE_HOST + SONG_STORE;
    public static final String URL_STORE_CD = STORE_HOST + CD_STORE;
    public static final String URL_STORE_RINGTONE = STORE_HOST + RINGTONE_STORE;
    public static final String URL_STORE_CONCERT = STORE_HOST + CONCERT_STORE;
    public static final String URL_STORE_LYRICS = STORE_HOST + LYRICS_STORE;
    /**
     * The ID is compared exactly against a torrent's category ID, and the text is compared
     * ignoring case against its category name.
     */
    public static final String CODE_MUSIC_ID = "3";
    public static final String CODE_MUSIC_TEXT = "Music";
    /**
     * Stays null until initialize runs; instance() reads it without synchronization.
     */
    private static StoreMediator _Instance = null;
    private IDialogMediator _DialogMediator = null;
    /**
     * The last extracted song, artist and album; every displayStoreInterface call resets the album
     * first, and the store-page methods read all three.
     */
    private String _SongName = "";
    private String _Artist = "";
    private String _Album = "";
    /**
     * At most one of these three is non-null, because each setDownloadAction overload clears the
     * other two.
     */
    private TorrentTableMediator _DownloadTorrentAction = null;
    private PopularityMusicTableMediator _DownloadPopularityAction = null;
    private ActionListener _DownloadSearchAction = null;
    /**
     * Returns null if initialize has not been called yet.
     */
    public static StoreMediator instance() {
        return _Instance;
    }
    /**
     * Synchronized so that concurrent first calls create only one instance; later calls keep the
     * existing one.
     */
    public static synchronized void initialize() {
        if (_Instance == null) {
            _Instance = new StoreMediator();
        }
    }
    public IDialogMediator getDialogMediator() {
        return _DialogMediator;
    }
    public void setDialogMediator(IDialogMediator mediator) {
        _DialogMediator = mediator;
    }
    /**
     * Clearing the other two makes executeDownloadAction dispatch to whichever action was set most
     * recently.
     */
    public void setDownloadAction(TorrentTableMediator mediator) {
        _DownloadTorrentAction = mediator;
        _DownloadPopularityAction = null;
        _DownloadSearchAction = null;
    }
    public void setDownloadAction(PopularityMusicTableMediator mediator) {
        _DownloadPopularityAction = mediator;
        _DownloadTorrentAction = null;
        _DownloadSearchAction = null;
    }
    public void setDownloadAction(ActionListener listener) {
        _DownloadSearchAction = listener;
        _DownloadTorrentAction = null;
        _DownloadPopularityAction = null;
    }
    public void displayStoreInterfaceTorrent(TorrentFileDescriptor descriptor) {
        // Reset the album.
        _Album = "";
        // Determine if its a Music file.
        boolean isMusic = false;
        // getCategory() must not return null, because it is dereferenced in both branches.
        if (descriptor.getCategoryID() == null) {
            if (descriptor.getCategory().equalsIgnoreCase(CODE_MUSIC_TEXT)) {
                isMusic = true;
            }
        } else {
            // The single | evaluates both comparisons; a matching ID or a matching category name
            // is enough to count as music.
            if (descriptor.getCategoryID().equals(CODE_MUSIC_ID) | descriptor.getCategory().equalsIgnoreCase(CODE_MUSIC_TEXT)) {
                isMusic = true;
            }
        }
        // Remove any extensions from the file.
        String fileName = removeExtension(descriptor.getName());
        if (isMusic) {
            // Open the buy dialog populated with the metadata.
            storeSongNameAndArtistFromFilename(fileName);
            _SongName = removeGarbageFromText(_SongName);
            _Artist = removeGarbageFromText(_Artist);
            // Display the dialog.
            _DialogMediator.showBuyDialog(_SongName, _Artist, _Album);
        } else {
            // If the file is not a music file then open the item store populated with the file name.
            StringBuffer url = new StringBuffer();
            // Non-music torrents go to the item store with the cleaned name as Title and the raw
            // category as Category, both passed through convertTextForSearchEngine.
            url.append(URL_STORE_ITEM);
            url.append("?");
            url.append(STORE_PARAM_TITLE);
            url.append("=");
            url.append(MP3RocketUtils.convertTextForSearchEngine(removeGarbageFromText(fileName)));
            url.append("&");
            url.append(STORE_PARAM_CATEGORY);
            url.append("=");
            url.append(MP3RocketUtils.convertTextForSearchEngine(descriptor.getCategory()));
            _DialogMediator.openURL(url.toString());
        }
    }
    public void displayStoreInterfaceSearch(RemoteFileDesc desc) {
        // Reset the album.
        _Album = "";
        boolean isMusic = MP3RocketUtils.isAudioFile(desc.getFileName());
        // An MP4 file that is less than 30 MB is treated as a music file.
        if (!isMusic & desc.getFileName().toLowerCase(Locale.US).endsWith(".mp4")) {
            // 1024 * 1024 * 30 = 31,457,280 bytes; an MP4 of exactly that size or larger is not
            // treated as music.
            if (desc.getFileSize() < (1024 * 1024 * 30)) {
                isMusic = true;
            }
        }
        if (isMusic) {
            LimeXMLDocument document = desc.getXMLDocument();
            // Tag metadata is preferred; only a title or artist that is still empty after
            // storeMetadata is filled from the file name, each on its own.
            if (document != null) {
                storeMetadata(document);
                if (_SongName.equals("")) {
                    String name = removeExtension(desc.getFileName());
                    storeSongNameFromFilename(name);
                }
                if (_Artist.equals("")) {
                    String name = removeExtension(desc.getFileName());
                    storeArtistFromFilename(name);
                }
            } else {
                String name = removeExtension(desc.getFileName());
                // Without metadata, storeMetadata never runs, so the album keeps the empty value
                // set above.
                storeSongNameAndArtistFromFilename(name);
            }
            _SongName = removeGarbageFromText(_SongName);
            _Artist = removeGarbageFromText(_Artist);
            // The album is filtered for URLs only on this path; any URL-like text blanks it
            // entirely before garbage removal.
            _Album = removeURLs(_Album);
            _Album = removeGarbageFromText(_Album);
            // Display the dialog.
            _DialogMediator.showBuyDialog(_SongName, _Artist, _Album);
        } else {
            // Non-music search results use the fixed category value "Search" rather than a
            // category from the file.
            String name = removeExtension(desc.getFileName());
            name = MP3RocketUtils.convertTextForSearchEngine(removeGarbageFromText(name));
            StringBuffer url = new StringBuffer();
            url.append(URL_STORE_ITEM);
            url.append("?");
            url.append(STORE_PARAM_TITLE);
            url.append("=");
            url.append(name);
            url.append("&");
            url.append(STORE_PARAM_CATEGORY);
            url.append("=Search");
            _DialogMediator.openURL(url.toString());
        }
    }
    /**
     * Popularity entries skip any music check and always open the buy dialog, with an empty album.
     */
    public void displayStoreInterfacePopularity(PopularityFileDescriptor descriptor) {
        // Reset the album.
        _Album = "";
        String fileName = removeExtension(descriptor.getName());
        storeSongNameAndArtistFromFilename(fileName);
        _SongName = removeGarbageFromText(_SongName);
        _Artist = removeGarbageFromText(_Artist);
        _DialogMediator.showBuyDialog(_SongName, _Artist, _Album);
    }
    /**
     * Uses the fields from the last displayStoreInterface call; before any such call all three are
     * the initial empty strings.
     */
    public void displaySongStore() {
        StringBuffer url = new StringBuffer();
        url.append(URL_STORE_SONG);
        url.append("?");
        url.append(STORE_PARAM_ARTIST);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_Artist));
        url.append("&");
        url.append(STORE_PARAM_SONG);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_SongName));
        url.append("&");
        url.append(STORE_PARAM_ALBUM);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_Album));
        _DialogMediator.openURL(url.toString());
    }
    /**
     * Same query as displaySongStore, sent to the CD store page.
     */
    public void displayCDStore() {
        StringBuffer url = new StringBuffer();
        url.append(URL_STORE_CD);
        url.append("?");
        url.append(STORE_PARAM_ARTIST);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_Artist));
        url.append("&");
        url.append(STORE_PARAM_SONG);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_SongName));
        url.append("&");
        url.append(STORE_PARAM_ALBUM);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_Album));
        _DialogMediator.openURL(url.toString());
    }
    /**
     * Same query as displaySongStore, sent to the ringtone store page.
     */
    public void displayRingtoneStore() {
        StringBuffer url = new StringBuffer();
        url.append(URL_STORE_RINGTONE);
        url.append("?");
        url.append(STORE_PARAM_ARTIST);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_Artist));
        url.append("&");
        url.append(STORE_PARAM_SONG);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_SongName));
        url.append("&");
        url.append(STORE_PARAM_ALBUM);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_Album));
        _DialogMediator.openURL(url.toString());
    }
    /**
     * Same query as displaySongStore, sent to the concert store page.
     */
    public void displayConcertStore() {
        StringBuffer url = new StringBuffer();
        url.append(URL_STORE_CONCERT);
        url.append("?");
        url.append(STORE_PARAM_ARTIST);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_Artist));
        url.append("&");
        url.append(STORE_PARAM_SONG);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_SongName));
        url.append("&");
        url.append(STORE_PARAM_ALBUM);
        url.append("=");
        url.append(MP3RocketUtils.convertTextForSearchEngine(_Album));
        _DialogMediator.openURL(url.toString());
    }
    public void displayLyricsStore() {
        StringBuffer url = new StringBuffer();
        url.append(URL_STORE_LYRICS);
        url.append("?");
        url.append(STORE_PARAM_TITLE);
        url.append("=");
        // All three fields go into one Title value separated by spaces, so an empty album still
        // leaves a trailing space before encoding.
        String allText = _SongName + " " + _Artist + " " + _Album;
        allText = MP3RocketUtils.convertTextForSearchEngine(allText);
        url.append(allText);
        _DialogMediator.openURL(url.toString());
    }
    /**
     * Only one field can be non-null, so the order of checks decides nothing; the search listener
     * gets a null event, and nothing happens if no action was set.
     */
    public void executeDownloadAction() {
        if (_DownloadTorrentAction != null) {
            _DownloadTorrentAction.handleActionKey();
        } else if (_DownloadPopularityAction != null) {
            _DownloadPopularityAction.handleActionKey();
        } else if (_DownloadSearchAction != null) {
            _DownloadSearchAction.actionPerformed(null);
        }
    }
    /**
     * Cuts at the last dot only, so "a.b.mp3" becomes "a.b"; a name with no dot is returned
     * unchanged, and text after any final dot is dropped even when it is not an extension.
     */
    private String removeExtension(String name) {
        String retVal = name;
        // Remove extensions
        int index = retVal.lastIndexOf('.');
        if (index > -1) {
            retVal = retVal.substring(0, index);
        }
        return retVal;
    }
    private void storeSongNameAndArtistFromFilename(String name) {
        // removeTrack can remove the only dash, as in "01-Song", which becomes "Song"; that is why
        // the dash is checked again after it.
        if (name.contains("-")) {
            name = removeTrack(name);
            if (name.contains("-")) {
                int index = name.indexOf('-');
                _Artist = name.substring(0, index).trim();
                _SongName = name.substring(index + 1).trim();
            } else {
                _Artist = "";
                _SongName = name;
            }
        } else {
            _Artist = "";
            _SongName = name;
        }
    }
    /**
     * If removeTrack leaves no dash, indexOf returns -1 and substring(0) keeps the whole name as
     * the song.
     */
    private void storeSongNameFromFilename(String name) {
        if (name.contains("-")) {
            name = removeTrack(name);
            int index = name.indexOf('-');
            _SongName = name.substring(index + 1).trim();
        } else {
            _SongName = name;
        }
    }
    /**
     * Mirrors storeSongNameFromFilename: the text before the first dash that survives removeTrack
     * becomes the artist, otherwise the artist is empty.
     */
    private void storeArtistFromFilename(String name) {
        if (name.contains("-")) {
            name = removeTrack(name);
            int index = name.indexOf('-');
            if (index > -1) {
                _Artist = name.substring(0, index).trim();
            } else {
                _Artist = "";
            }
        } else {
            _Artist = "";
        }
    }
    /**
     * Removes every digit, not only a leading track number; for example "01 - 02 - Song" becomes
     * "-  - Song", the collapse gives "- Song", and the leading-dash strip gives "Song". Callers
     * pass only names containing a dash, and digit removal keeps it, so the string is never empty
     * when substring(0, 1) runs.
     */
    private String removeTrack(String name) {
        String fileName = name;
        // Remove track numbers.
        fileName = fileName.replaceAll("\\d+", "").trim();
        // If a number with a dash appears in front, then removing the number will leave a dash at the front.
        fileName = fileName.replaceAll("- +-", "-");
        if (fileName.substring(0, 1).equals("-")) {
            fileName = fileName.substring(1).trim();
        }
        return fileName;
    }
    /**
     * A key with no value yields null, which is stored as an empty string so that later string
     * calls and empty checks work.
     */
    private void storeMetadata(LimeXMLDocument document) {
        _SongName = document.getValue("audios__audio__title__");
        _Artist = document.getValue("audios__audio__artist__");
        _Album = document.getValue("audios__audio__album__");
        // If any of the values are null, save them as empty string.
        if (_Album == null) {
            _Album = "";
        }
        if (_SongName == null) {
            _SongName = "";
        }
        if (_Artist == null) {
            _Artist = "";
        }
    }
    /**
     * A match anywhere blanks the whole string rather than removing just the URL; the match is
     * case-sensitive.
     */
    private String removeURLs(String fileName) {
        String pattern = "\\.com|\\.net|www\\.|http";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(fileName);
        if (m.find()) {
            return "";
        }
        return fileName;
    }
    /**
     * Applies a fixed sequence of cuts, each keeping only the text before a marker, so their order
     * decides the result; for example "Artist - Song v2 [HQ]" ends as "Artist - Song".
     */
    private String removeGarbageFromText(String garbage) {
        String retVal = garbage;
        // Remove any garbage such as .S01E
        Pattern p = Pattern.compile("\\.S\\d+E", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start());
        }
        // Remove any garbage such as v3
        p = Pattern.compile("v\\d+", Pattern.CASE_INSENSITIVE);
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Remove any garbage such as v 3
        p = Pattern.compile("v \\d+", Pattern.CASE_INSENSITIVE);
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Remove any text at the beginning of the file in brackets []
        // Make sure that the index is at the beginning of the file.
        int index = retVal.indexOf("[");
        if (index == 0) {
            int index2 = retVal.indexOf("]", index + 1);
            if (index2 > -1) {
                if (retVal.startsWith("_", index2 + 1)) {
                    retVal = retVal.substring(index2 + 2);
                } else {
                    retVal = retVal.substring(index2 + 1);
                }
            }
        }
        // Remove any text at the beginning of the file in parenthesis ()
        // Make sure that the index is at the beginning of the file.
        index = retVal.indexOf("(");
        if (index == 0) {
            int index2 = retVal.indexOf(")", index + 1);
            if (index2 > -1) {
                if (retVal.startsWith("_", index2 + 1)) {
                    retVal = retVal.substring(index2 + 2);
                } else {
                    retVal = retVal.substring(index2 + 1);
                }
            }
        }
        // Remove any text at the beginning of the file in braces {}
        // Make sure that the index is at the beginning of the file.
        index = retVal.indexOf("{");
        if (index == 0) {
            int index2 = retVal.indexOf("}", index + 1);
            if (index2 > -1) {
                if (retVal.startsWith("_", index2 + 1)) {
                    retVal = retVal.substring(index2 + 2);
                } else {
                    retVal = retVal.substring(index2 + 1);
                }
            }
        }
        // Remove any digits at the beginning of the text.
        for (int i = 0; i < retVal.length(); i++) {
            char digit = retVal.charAt(i);
            if (!Character.isDigit(digit)) {
                retVal = retVal.substring(i).trim();
                break;
            }
        }
        // Finally if the result has a digit in the middle of the text, then remove everything from the digit on.
        p = Pattern.compile("\\d");
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Finally if the result has a ( in it, then remove anything after the (
        p = Pattern.compile("\\(");
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Finally if the result has a [ in it, then remove anything after the [
        p = Pattern.compile("\\[");
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Finally if the result has a dvd in it, then remove anything after the dvd
        p = Pattern.compile("dvd", Pattern.CASE_INSENSITIVE);
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Finally if the result has a xvid in it, then remove anything after the xvid
        p = Pattern.compile("xvid", Pattern.CASE_INSENSITIVE);
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Finally if the result has a cam in it, then remove anything after the cam
        p = Pattern.compile("cam", Pattern.CASE_INSENSITIVE);
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Finally if the result has a ts in it, then remove anything after the ts
        p = Pattern.compile(" ts", Pattern.CASE_INSENSITIVE);
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Finally if the result has a ppv in it, then remove anything after the ppv
        p = Pattern.compile("ppv", Pattern.CASE_INSENSITIVE);
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Finally if the result has a ~ in it, then remove anything after the ~
        p = Pattern.compile("~", Pattern.CASE_INSENSITIVE);
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Finally if the result has a second dash, then remove anything after the second dash.
        index = retVal.indexOf("-");
        if (index > -1) {
            int index2 = retVal.indexOf("-", index + 1);
            if (index2 > -1) {
                retVal = retVal.substring(0, index2).trim();
            }
        }
        // Plural forms are replaced before singular ones so that "wallpapers" does not leave a
        // stray "s"; only these two capitalizations are handled.
        retVal = retVal.replace("wallpapers", "");
        retVal = retVal.replace("Wallpapers", "");
        retVal = retVal.replace("wallpaper", "");
        retVal = retVal.replace("Wallpaper", "");
        p = Pattern.compile("\\{");
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // A run of three spaces counts as a separator, and everything from it onward is dropped.
        p = Pattern.compile("   ");
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Only one trailing underscore is removed.
        if (retVal.endsWith("_")) {
            retVal = retVal.substring(0, retVal.length() - 1);
        }
        // Remove anything after ft.
        p = Pattern.compile(" ft| feat|_ft", Pattern.CASE_INSENSITIVE);
        m = p.matcher(retVal);
        if (m.find()) {
            retVal = retVal.substring(0, m.start()).trim();
        }
        // Apostrophes are removed rather than kept, so "Don't Stop" becomes "Dont Stop".
        retVal = retVal.replace("'", "");
        return retVal;
    }
}
