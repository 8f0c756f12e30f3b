package com.torvirex.gnutella.gui.torrent;

import java.util.ArrayList;
import java.util.List;

/**
 * The torrent list of a server reply, kept until its expiry time.
 */
public class TorrentCache {

    private final long _ExpiryTime;

    private List<TorrentFileDescriptor> _List = new ArrayList<TorrentFileDescriptor>();

    public TorrentCache(long expiryTime) {
        _ExpiryTime = expiryTime;
    }

    public List<TorrentFileDescriptor> getList() {
        return _List;
    }

    public void setList(List<TorrentFileDescriptor> list) {
        _List = list;
    }
}
