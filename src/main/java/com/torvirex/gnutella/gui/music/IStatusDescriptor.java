package com.torvirex.gnutella.gui.music;

/**
 * A row of a status table: a preview or download and how far it got.
 */
public interface IStatusDescriptor {

    String getRemoteID();

    String getName();

    String getType();

    String getSize();

    String getStatus();

    String getSpeed();

    String getTime();

    /**
     * From 0 to 100.
     */
    int getProgress();
}
