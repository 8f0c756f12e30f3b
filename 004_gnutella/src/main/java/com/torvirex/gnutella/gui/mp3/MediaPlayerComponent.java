package com.torvirex.gnutella.gui.mp3;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The player bar at the bottom of the window, showing the progress of what plays.
 */
public final class MediaPlayerComponent extends JPanel {

    private static final MediaPlayerComponent INSTANCE = new MediaPlayerComponent();

    private final JProgressBar _ProgressBar = new JProgressBar();

    private MediaPlayerComponent() {
        super(new BorderLayout());
        _ProgressBar.setStringPainted(true);
        _ProgressBar.setString("");
        add(_ProgressBar, BorderLayout.CENTER);
    }

    public static MediaPlayerComponent getInstance() {
        return INSTANCE;
    }

    public void setProgressBarString(String text) {
        _ProgressBar.setString(text);
    }
}
