/*
 * Holds a list of popularity file descriptors along with the expiry time given at construction.
 * The list starts empty, and the setter stores the caller's list itself.
 */
package com.torvirex.gnutella.gui.ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * The popularity list of a server reply, kept until its expiry time.
 */
public class PopularityCache {

    private final long _ExpiryTime;

    private List<PopularityFileDescriptor> _PopularitySortedList = new ArrayList<PopularityFileDescriptor>();

    public PopularityCache(long expiryTime) {
        _ExpiryTime = expiryTime;
    }

    /**
     * Returns the stored list itself, so changes to it show in the cache.
     */
    public List<PopularityFileDescriptor> getPopularitySortedList() {
        return _PopularitySortedList;
    }

    public void setPopularitySortedList(List<PopularityFileDescriptor> list) {
        _PopularitySortedList = list;
    }
}
