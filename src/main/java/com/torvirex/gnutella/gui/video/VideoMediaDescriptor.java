/*
 * Holds one search result's fields, fixed at construction, and derives from them a host name, a
 * file name for its cached image and the lines of its tooltip.
 */
package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.music.IParser;

import java.net.URI;

/**
 * A video or movie result, as a site's listing gives it.
 */
public class VideoMediaDescriptor implements IVideoMediaDescriptor {

    private final IParser.SourceSite _SourceSite;
    private final Type _Type;
    private final String _RemoteID;
    private final String _Name;
    private final String _Length;
    private final String _Date;
    private final String _URLWatch;
    private final String _ImageURL;
    private final boolean _PopBrowser;

    public VideoMediaDescriptor(IParser.SourceSite sourceSite, Type type, String remoteID, String name, String length, String date,
            String urlWatch, String imageURL, boolean popBrowser) {
        _SourceSite = sourceSite;
        _Type = type;
        _RemoteID = remoteID;
        _Name = name;
        _Length = length;
        _Date = date;
        _URLWatch = urlWatch;
        _ImageURL = imageURL;
        _PopBrowser = popBrowser;
    }

    public Type getType() {
        return _Type;
    }

    public IParser.SourceSite getSourceSite() {
        return _SourceSite;
    }

    public String getRemoteID() {
        return _RemoteID;
    }

    public String getName() {
        return _Name;
    }

    public String getLength() {
        return _Length;
    }

    public String getDate() {
        return _Date;
    }

    public String getSourceDomain() {
        // Parses the watch URL on each call; URI.create throws IllegalArgumentException for a
        // malformed URL, and getHost gives null when the URL has no host part.
        return URI.create(_URLWatch).getHost();
    }

    public String getURLWatch() {
        return _URLWatch;
    }

    public String getImageURL() {
        return _ImageURL;
    }

    public String getLocalImageName() {
        // Each character other than a letter, digit, underscore or hyphen becomes an underscore,
        // so the ID fits in a file name: remote ID "a/b c" gives "a_b_c", with the site's string
        // form and a hyphen in front and ".png" after.
        return _SourceSite + "-" + _RemoteID.replaceAll("[^A-Za-z0-9_-]", "_") + ".png";
    }

    public String[] getTooltip() {
        // Three entries in this order: name, length, date.
        return new String[] {_Name, _Length, _Date};
    }

    public boolean getPopBrowserFlag() {
        return _PopBrowser;
    }
}
