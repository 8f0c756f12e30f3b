package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.music.IParser;

/**
 * A video or movie result of the video tab.
 */
public interface IVideoMediaDescriptor {

    /**
     * How the result can be had.
     */
    enum Type {
        STREAM, RENTAL, SUBSCRIPTION, DOWNLOAD
    }

    Type getType();

    IParser.SourceSite getSourceSite();

    String getRemoteID();

    String getName();

    /**
     * As "m:ss".
     */
    String getLength();

    String getDate();

    /**
     * The host of the watch page.
     */
    String getSourceDomain();

    String getURLWatch();

    String getImageURL();

    /**
     * The name of the result's image in the folder of fetched images.
     */
    String getLocalImageName();

    String[] getTooltip();

    /**
     * Whether the result opens in the system browser instead of a preview tab.
     */
    boolean getPopBrowserFlag();
}
