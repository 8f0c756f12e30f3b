package com.torvirex.gnutella.gui.mp3;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.mediators.MediaMediator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The player bar at the bottom of the window: the progress of what plays, between buttons that
 * select the previous and the next row to play.
 */
public final class MediaPlayerComponent extends JPanel {

    private static final MediaPlayerComponent INSTANCE = new MediaPlayerComponent();

    private final JProgressBar _ProgressBar = new JProgressBar();

    private MediaPlayerComponent() {
        super(new BorderLayout());
        _ProgressBar.setStringPainted(true);
        _ProgressBar.setString("");
        add(_ProgressBar, BorderLayout.CENTER);
        add(step("MEDIA_PLAYER_PREVIOUS", -1), BorderLayout.WEST);
        add(step("MEDIA_PLAYER_NEXT", 1), BorderLayout.EAST);
    }

    private static JButton step(String key, final int step) {
        JButton button = new JButton(GUIMediator.getStringResource(key));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MediaMediator.instance().selectNeighbour(step);
            }
        });
        return button;
    }

    public static MediaPlayerComponent getInstance() {
        return INSTANCE;
    }

    /**
     * Shows how much of what plays was played, from 0 to 100.
     */
    public void setProgress(int percent) {
        _ProgressBar.setValue(percent);
    }

    public void setProgressBarString(String text) {
        _ProgressBar.setString(text);
    }
}
