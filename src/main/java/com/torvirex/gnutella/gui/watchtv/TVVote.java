/*
 * Holds one channel vote as three strings fixed at construction; the vote dialog fills them with
 * the channel's ID, a quality and a rating.
 */
package com.torvirex.gnutella.gui.watchtv;

/**
 * A user's vote on a channel.
 */
public class TVVote {

    private final String _ID;
    private final String _Quality;
    private final String _Rating;

    public TVVote(String id, String quality, String rating) {
        _ID = id;
        _Quality = quality;
        _Rating = rating;
    }

    public String getID() {
        return _ID;
    }

    public String getQuality() {
        return _Quality;
    }

    public String getRating() {
        return _Rating;
    }
}
