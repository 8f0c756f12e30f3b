/*
 * A plain holder for one file's name, rating, image name, comments, vote, quality and genre, each
 * null until its setter is called.
 */
package com.torvirex.gnutella.gui.ranking;

/**
 * One file of a popularity list.
 */
public class PopularityFileDescriptor {

    private String _Name;
    private String _Rating;
    private String _ImageName;
    private String _Comments;
    /**
     * Boxed, so it stays null until setVote is called. Unboxing getVote's result before then
     * throws NullPointerException.
     */
    private Long _Vote;
    private String _Quality;
    private String _Genre;

    public String getName() {
        return _Name;
    }

    public void setName(String name) {
        _Name = name;
    }

    public void setRating(String rating) {
        _Rating = rating;
    }

    public void setImageName(String imageName) {
        _ImageName = imageName;
    }

    public void setComments(String comments) {
        _Comments = comments;
    }

    public Long getVote() {
        return _Vote;
    }

    public void setVote(Long vote) {
        _Vote = vote;
    }

    public void setQuality(String quality) {
        _Quality = quality;
    }

    public String getGenre() {
        return _Genre;
    }

    public void setGenre(String genre) {
        _Genre = genre;
    }
}
