package com.torvirex.gnutella.gui.mediators;

/**
 * Told when the play status of a status row changes.
 */
public interface IStatusDescriptorObserver {

    void statusChanged(IStatusDescriptorSubject subject);
}
