package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.video.IVideoMediaDescriptor;

import java.util.List;

/**
 * The parse engine: reads the movie listings of the video sites.
 */
public interface IParser {

    /**
     * The sites movies are listed on.
     */
    enum SourceSite {
        YOUTUBE, HULUMOVIE, HULUTV
    }

    /**
     * Every movie of a site's all-movies listing.
     */
    List<IVideoMediaDescriptor> parseAllMovies(String page, SourceSite site);

    /**
     * The movies of a site's search listing; only the free ones when freeTVMovies is set.
     */
    List<IVideoMediaDescriptor> parseMovieItems(String page, SourceSite site, boolean freeTVMovies);
}
