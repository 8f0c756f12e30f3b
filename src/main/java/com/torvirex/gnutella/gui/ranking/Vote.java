package com.torvirex.gnutella.gui.ranking;

/**
 * A user's vote on a file of the popularity list.
 */
public class Vote {

    private final String _Key;
    private final String _Quality;
    private final String _Rating;

    public Vote(String key, String quality, String rating) {
        _Key = key;
        _Quality = quality;
        _Rating = rating;
    }

    public String getKey() {
        return _Key;
    }

    public String getQuality() {
        return _Quality;
    }

    public String getRating() {
        return _Rating;
    }
}
