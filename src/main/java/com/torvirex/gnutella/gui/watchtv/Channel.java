/*
 * A mutable record of one channel, filled by setters; only ID, name and free status can be read
 * back, along with an ordered map of extra properties. Fields never set keep their defaults: 0,
 * false or null.
 */
package com.torvirex.gnutella.gui.watchtv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One channel of a channel list, with its properties.
 */
public class Channel {

    private long _ID;
    private String _Name;
    private String _ImageName;
    private boolean _IsFree;
    private long _TemplateID;
    private String _QualityScore;
    private long _VoteCount;
    private String _Comment;
    private String _Rating;
    /**
     * LinkedHashMap keeps properties in the order they were first added; adding a key again
     * replaces its value but keeps its place.
     */
    private final Map<String, String> _Properties = new LinkedHashMap<String, String>();

    public long getID() {
        return _ID;
    }

    public void setID(long id) {
        _ID = id;
    }

    public String getName() {
        return _Name;
    }

    public void setName(String name) {
        _Name = name;
    }

    public void setImageName(String imageName) {
        _ImageName = imageName;
    }

    public boolean isFree() {
        return _IsFree;
    }

    public void setIsFree(boolean isFree) {
        _IsFree = isFree;
    }

    public void setTemplateID(long templateID) {
        _TemplateID = templateID;
    }

    public void setQualityScore(String qualityScore) {
        _QualityScore = qualityScore;
    }

    public void setVoteCount(long voteCount) {
        _VoteCount = voteCount;
    }

    public void setComment(String comment) {
        _Comment = comment;
    }

    public void setRating(String rating) {
        _Rating = rating;
    }

    public void addProperty(String key, String value) {
        _Properties.put(key, value);
    }

    /**
     * Returns the map itself, so changes made by the caller change this channel's properties.
     */
    public Map<String, String> getProperties() {
        return _Properties;
    }
}
