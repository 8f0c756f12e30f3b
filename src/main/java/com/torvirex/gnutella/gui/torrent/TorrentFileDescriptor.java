package com.torvirex.gnutella.gui.torrent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One torrent of a torrent list, with the files it holds.
 */
public class TorrentFileDescriptor {

    private final String _Hash;
    private final String _Name;
    private final String _URL;
    private final String _CategoryID;
    private final long _Size;
    private final long _Date;
    private final String _Seeds;
    private final String _Peers;
    private final String _Category;
    private final String _Genre;
    private final int _Quality;
    private final Map<String, String> _Files = new LinkedHashMap<String, String>();

    public TorrentFileDescriptor(String hash, String name, String url, long size, long date, String seeds, String peers,
            String category, String genre, int quality) {
        this(hash, name, url, null, size, date, seeds, peers, category, genre, quality);
    }

    /**
     * @param categoryID the id of the category that was asked for
     */
    public TorrentFileDescriptor(String hash, String name, String url, String categoryID, long size, long date,
            String seeds, String peers, String category, String genre, int quality) {
        _Hash = hash;
        _Name = name;
        _URL = url;
        _CategoryID = categoryID;
        _Size = size;
        _Date = date;
        _Seeds = seeds;
        _Peers = peers;
        _Category = category;
        _Genre = genre;
        _Quality = quality;
    }

    public String getName() {
        return _Name;
    }

    /**
     * The id of the category that was asked for, or null for a search.
     */
    public String getCategoryID() {
        return _CategoryID;
    }

    public String getCategory() {
        return _Category;
    }

    public void addFile(String size, String name) {
        _Files.put(name, size);
    }

    /**
     * The files by name, with their sizes.
     */
    public Map<String, String> getFiles() {
        return _Files;
    }
}
