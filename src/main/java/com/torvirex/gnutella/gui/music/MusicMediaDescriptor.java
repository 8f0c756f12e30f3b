package com.torvirex.gnutella.gui.music;

/**
 * A video of the video site, as a result row shows it.
 */
public class MusicMediaDescriptor {

    private final String _RemoteID;
    private final String _Name;
    private final String _Popularity;
    private final String _Length;
    private final String[] _Tooltip;

    /**
     * @param popularity from 0 to 100
     * @param length as "m:ss"
     */
    public MusicMediaDescriptor(String remoteID, String name, String popularity, String length, String[] tooltip) {
        _RemoteID = remoteID;
        _Name = name;
        _Popularity = popularity;
        _Length = length;
        _Tooltip = tooltip;
    }

    public String getRemoteID() {
        return _RemoteID;
    }

    public String getName() {
        return _Name;
    }

    public int getPopularity() {
        return Integer.parseInt(_Popularity);
    }

    /**
     * What the result is: a video of the site.
     */
    public String getType() {
        return "Video";
    }

    public String getLength() {
        return _Length;
    }

    public String[] getTooltip() {
        return _Tooltip;
    }
}
