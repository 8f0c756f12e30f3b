package com.torvirex.gnutella.gui.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list from a server reply, with the interval after which to ask again.
 */
public class CheckIntervalList<T> {

    private long _CheckInterval;

    private final List<T> _List = new ArrayList<T>();

    public long getCheckInterval() {
        return _CheckInterval;
    }

    public void setCheckInterval(long checkInterval) {
        _CheckInterval = checkInterval;
    }

    protected void add(T item) {
        _List.add(item);
    }

    public List<T> getList() {
        return _List;
    }
}
