package com.torvirex.gnutella.gui.music;

/**
 * What a video's page tells of it.
 */
public class RemoteMediaInfo {

    private final String _RemoteID;
    private final String _Name;
    private final String _Length;

    /**
     * @param length in seconds
     */
    public RemoteMediaInfo(String remoteID, String name, String length) {
        _RemoteID = remoteID;
        _Name = name;
        _Length = length;
    }

    public String getRemoteID() {
        return _RemoteID;
    }

    public String getName() {
        return _Name;
    }

    /**
     * The length in seconds.
     */
    public String getLength() {
        return _Length;
    }
}
