package com.torvirex.gnutella.gui.mediators;

/**
 * A status row that tells its observers when its play status changes.
 */
public interface IStatusDescriptorSubject {

    /**
     * The row itself.
     */
    Object getStatusDescriptor();
}
