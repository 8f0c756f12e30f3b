/*
 * Builds one fixed-size tile for a result: its image from MediaMediator's cache, a label with name
 * and length, and a download button. When the image is not cached yet, a loading icon shows and
 * the panel registers as a refresh listener. Each refresh looks the image up again and, once it is
 * found, shows it and posts the panel's own removal. Clicks on the image or the label go to the
 * controller's preview, and the button goes to its download.
 */
package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.RefreshListener;
import com.torvirex.gnutella.gui.mediators.MediaMediator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * A video or music result of the video tab: its image (fetched later, like a MoviePanel's), name
 * and length; clicking it previews it, its button downloads it as MP3 or video.
 */
public class VideoPanel extends javax.swing.JPanel implements RefreshListener {

    private final IVideoMediaDescriptor _Descriptor;

    private final JLabel _PictureLabel = new JLabel("", JLabel.CENTER);

    public VideoPanel(final VideoController controller, final IVideoMediaDescriptor descriptor) {
        super(new BorderLayout());
        _Descriptor = descriptor;
        setPreferredSize(new Dimension(150, 230));
        setOpaque(false);
        Image image = MediaMediator.instance().getVideoImage(descriptor.getLocalImageName());
        if (image == null) {
            _PictureLabel.setIcon(GUIMediator.getThemeImage("video_loading.gif"));
            GUIMediator.addRefreshListener(this);
        } else {
            _PictureLabel.setIcon(new ScaleMovieImage(image));
        }
        // Names longer than 28 characters are cut to their first 28 for display, so a 40-character
        // name loses its last 12; the tooltip keeps the full name.
        String name = descriptor.getName().length() > 28 ? descriptor.getName().substring(0, 28) : descriptor.getName();
        // The ampersand is escaped before the angle bracket so that the ampersand of "&lt;" is not
        // escaped again; both escapes keep the name shown as text inside the HTML label.
        JLabel nameLabel = new JLabel("<html>" + name.replace("&", "&amp;").replace("<", "&lt;") + "<br>" + descriptor.getLength()
            + "</html>");
        nameLabel.setToolTipText(descriptor.getName());
        for (JLabel label : new JLabel[] {_PictureLabel, nameLabel}) {
            label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            label.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    controller.handleVideoPreview(descriptor);
                }
            });
        }
        JButton download = new JButton(GUIMediator.getStringResource("VIDEO_DOWNLOAD_BUTTON"));
        download.setToolTipText(GUIMediator.getStringResource("VIDEO_DOWNLOAD_BUTTON_TOOLTIP"));
        download.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                controller.downloadMP3OrVideo(descriptor);
            }
        });
        add(_PictureLabel, BorderLayout.NORTH);
        add(nameLabel, BorderLayout.CENTER);
        add(download, BorderLayout.SOUTH);
    }

    /**
     * Shows the image once it was fetched, then stops listening.
     */
    public void refresh() {
        Image image = MediaMediator.instance().getVideoImage(_Descriptor.getLocalImageName());
        if (image != null) {
            _PictureLabel.setIcon(new ScaleMovieImage(image));
            // The removal is posted to run later instead of being done here, so refresh may run
            // again before it takes effect, which only sets the same image again.
            GUIMediator.safeInvokeLater(new Runnable() {
                public void run() {
                    GUIMediator.removeRefreshListener(VideoPanel.this);
                }
            });
        }
    }
}
