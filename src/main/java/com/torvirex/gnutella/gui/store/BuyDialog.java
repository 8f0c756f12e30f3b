package com.torvirex.gnutella.gui.store;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.mediators.StoreMediator;

import javax.swing.JLabel;

/**
 * Offers the stores for a song, with its artist and album where known; each button opens its
 * store through StoreMediator, or downloads the song, and closes the dialog.
 */
public class BuyDialog extends FormDialog {

    /**
     * What the second value given with the song is.
     */
    public enum OtherTypes {
        Album, Artist
    }

    public BuyDialog(String song) {
        super("BUY_DIALOG_TITLE");
        addRow("BUY_DIALOG_SONG", new JLabel(song));
    }

    public BuyDialog(String song, String other, OtherTypes otherType) {
        this(song);
        addRow(otherType == OtherTypes.Album ? "BUY_DIALOG_ALBUM" : "BUY_DIALOG_ARTIST", new JLabel(other));
    }

    public BuyDialog(String song, String artist, String album) {
        this(song, artist, OtherTypes.Artist);
        addRow("BUY_DIALOG_ALBUM", new JLabel(album));
    }

    public void showDialog() {
        String pressed = ask("BUY_DIALOG_SONG_STORE", "BUY_DIALOG_CD_STORE", "BUY_DIALOG_RINGTONE_STORE",
            "BUY_DIALOG_CONCERT_STORE", "BUY_DIALOG_LYRICS_STORE", "BUY_DIALOG_DOWNLOAD", "DIALOG_CLOSE");
        StoreMediator store = StoreMediator.instance();
        if ("BUY_DIALOG_SONG_STORE".equals(pressed)) {
            store.displaySongStore();
        } else if ("BUY_DIALOG_CD_STORE".equals(pressed)) {
            store.displayCDStore();
        } else if ("BUY_DIALOG_RINGTONE_STORE".equals(pressed)) {
            store.displayRingtoneStore();
        } else if ("BUY_DIALOG_CONCERT_STORE".equals(pressed)) {
            store.displayConcertStore();
        } else if ("BUY_DIALOG_LYRICS_STORE".equals(pressed)) {
            store.displayLyricsStore();
        } else if ("BUY_DIALOG_DOWNLOAD".equals(pressed)) {
            store.executeDownloadAction();
        }
    }
}
