package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.music.ScalableIcon;

import java.awt.Image;

/**
 * A result's image, drawn as tall as a result panel's picture.
 */
public class ScaleMovieImage extends ScalableIcon {

    public ScaleMovieImage(Image image) {
        super(image, 160);
    }
}
