package com.torvirex.gnutella.gui.watchtv;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel list of a server reply and its template version, kept until its expiry time.
 */
public class ChannelCache {

    private final long _ExpiryTime;

    private List<Channel> _PopularitySortedList = new ArrayList<Channel>();

    private String _TemplateVersionId;

    public ChannelCache(long expiryTime) {
        _ExpiryTime = expiryTime;
    }

    public List<Channel> getPopularitySortedList() {
        return _PopularitySortedList;
    }

    public void setPopularitySortedList(List<Channel> list) {
        _PopularitySortedList = list;
    }

    public String getTemplateVersionId() {
        return _TemplateVersionId;
    }

    public void setTemplateVersionId(String templateVersionId) {
        _TemplateVersionId = templateVersionId;
    }
}
