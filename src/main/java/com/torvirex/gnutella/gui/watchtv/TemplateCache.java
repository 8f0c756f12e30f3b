/*
 * Holds a channel type, an identifier and HTML templates added by name. Adding under a name
 * already present replaces that template, and insertion order is kept.
 */
package com.torvirex.gnutella.gui.watchtv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTML templates of one channel type and version, by name.
 */
public class TemplateCache {

    private final String _ChannelType;
    private final String _Identifier;
    private final Map<String, String> _HTMLTemplates = new LinkedHashMap<String, String>();

    public TemplateCache(String channelType, String identifier) {
        _ChannelType = channelType;
        _Identifier = identifier;
    }

    public void addHTMLTemplate(String name, String html) {
        _HTMLTemplates.put(name, html);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getHTMLTemplates() {
        return _HTMLTemplates;
    }
}
