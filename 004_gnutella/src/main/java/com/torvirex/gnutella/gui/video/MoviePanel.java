package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.JMultilineToolTip;
import com.torvirex.gnutella.gui.RefreshListener;
import com.torvirex.gnutella.gui.mediators.MediaMediator;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;

/**
 * A Movie Panel
 *
 */
public class MoviePanel extends JPanel implements RefreshListener {
   
   private VideoController _VideoController = null;
   
   private JLabel _PictureLabel = null;
   
   private JPanel _VideoInformationPanel = null;
   
   private JButton _DownloadButton = null;
   
   private JPanel _DownloadButtonPanel = null;

   /**
    * Start time for the image-loading timeout checked in refresh.
    */
   private long _InitTime = System.currentTimeMillis();
   
   private IVideoMediaDescriptor _VideoMediaDescriptor = null;
   
   /**
    * Button action for the stream, subscription and rental types; it opens the preview, the same
    * as clicking the picture or title.
    */
   private class StreamListener implements ActionListener
   {
       public void actionPerformed(ActionEvent event) {
           _VideoController.handleVideoPreview(_VideoMediaDescriptor);
       }
   }
   
   /**
    * Button action for the download type only.
    */
   private class DownloadListener implements ActionListener
   {
       public void actionPerformed(ActionEvent event) {
           _VideoController.watchOrDownloadMovie(_VideoMediaDescriptor);
       }
   }
   
   private JLabel _HoverImageLabel;
    
   /**
    * Makes a new <tt>MoviePanel</tt> showing the picture, information
    * and action button of the given video.
    *
    * @param videoController the controller that handles previews and downloads
    * @param videoMediaDescriptor the video to display
    */
   public MoviePanel(final VideoController videoController, final IVideoMediaDescriptor videoMediaDescriptor) {
       // JPanel subclass
       super();
       
       this._VideoController = videoController;

       this._VideoMediaDescriptor = videoMediaDescriptor;  
       
       IVideoMediaDescriptor.Type type = videoMediaDescriptor.getType();

       // One column and three rows sized by fraction; at the preferred height of 230 the rows get
       // about 168, 39 and 23 pixels for picture, information and button.
       TableLayout tb = new TableLayout(new double[][] {
           // columns
           { TableLayout.FILL },
           // rows
           { .73, .17, .10 }
       });
       
       setLayout(tb);
             
       setOpaque(false);
       
       setPreferredSize(new Dimension(150, 230));
       
       _HoverImageLabel = new JLabel(GUIMediator.getThemeImage("mouseover_play_video"));
       _HoverImageLabel.setVisible(false);
       _HoverImageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

       _PictureLabel = new JLabel("",  JLabel.CENTER)
       {
           /**
            * Overwrite the createToolTip method
            */
           public JToolTip createToolTip()
           {
               JMultilineToolTip tip = JMultilineToolTip.instance();
               
               tip.setToolTipArray(videoMediaDescriptor.getTooltip());
               
               return tip;
           }
       };
       
       _PictureLabel.setToolTipText("");
       _PictureLabel.setSize(new Dimension(170, 215));              
       _PictureLabel.setBackground(Color.WHITE); 
       _PictureLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
       _PictureLabel.addMouseListener(new MouseAdapter()
       {
           public void mouseClicked(MouseEvent mouseEvent)
           {
               _VideoController.handleVideoPreview(_VideoMediaDescriptor);
           }

           public void mouseEntered(MouseEvent e) 
           {
               _HoverImageLabel.setVisible(true);
           }
           
           public void mouseExited(MouseEvent e) 
           {
               _HoverImageLabel.setVisible(false);  
           }           
       });

       
       // Both labels share cell 0,0. Swing paints the component at index 0 on top, so the hover
       // image, added first, is drawn over the picture instead of hidden behind it.
       add(_HoverImageLabel, "0, 0, c, c");       
       add(_PictureLabel, "0, 0, c, c");
       
       Image i = MediaMediator.instance().getVideoImage(_VideoMediaDescriptor.getLocalImageName());
       
       // With no image cached yet, a loading placeholder is shown and the panel registers for
       // refresh calls. It only registers in this branch, so refresh is only needed to swap the
       // placeholder.
       if (i == null) {
           _PictureLabel.setIcon(GUIMediator.getThemeImage("video_loading.gif"));
           GUIMediator.addRefreshListener(this);
       } else {
           _PictureLabel.setIcon(new ScaleMovieImage(i));
       }
       
       
       String name = videoMediaDescriptor.getName();
       
       // Titles longer than 28 characters are cut; a 40-character name shows only its first 28.
       if (name.length() > 28) {
           name = name.substring(0, 28);
       }
       
       JLabel titleLabel = new JLabel(name) {
           /**
            * Overwrite the createToolTip method
            */
           public JToolTip createToolTip()
           {
               JMultilineToolTip tip = JMultilineToolTip.instance();
               
               tip.setToolTipArray(_VideoMediaDescriptor.getTooltip());
               
               return tip;
           }
       };
       
       titleLabel.setForeground(Color.BLUE); 
       titleLabel.setToolTipText("");
       titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
       titleLabel.addMouseListener(new MouseAdapter()
       {
           public void mouseClicked(MouseEvent mouseEvent)
           {
               _VideoController.handleVideoPreview(_VideoMediaDescriptor);
           }
       });
           
       // Column 0 is an empty indent; the three information rows sit in column 1.
       _VideoInformationPanel = new JPanel(new TableLayout(new double[][]{{0.07, 0.93},{0.30,0.30,0.30}}));
       _VideoInformationPanel.add(titleLabel, "1, 0");
       
       JLabel timeLabel = new JLabel("<html><font color='green'>YouTube</font>  " + _VideoMediaDescriptor.getLength() + "</html>");
       
       timeLabel.setForeground(Color.BLACK);
       _VideoInformationPanel.add(timeLabel, "1, 1");
       
       JLabel dateLabel = new JLabel(_VideoMediaDescriptor.getDate());
       dateLabel.setForeground(Color.BLACK);
       _VideoInformationPanel.add(dateLabel, "1, 2");
       
       _VideoInformationPanel.setOpaque(false);
       
       add(_VideoInformationPanel, "0, 1");
       
       // Add Download button
       _DownloadButton = new JButton();

       _DownloadButton.setPreferredSize(new Dimension(50, 19));
       
       // Only DOWNLOAD goes to watchOrDownloadMovie; STREAM, SUBSCRIPTION and RENTAL all go to
       // handleVideoPreview. RENTAL keeps the 50x19 size set above. A type not listed leaves the
       // button with no icon and no listener.
       switch(type) {
           case DOWNLOAD:
               _DownloadButton.setIcon(GUIMediator.getThemeImage("video_movie_download"));
               _DownloadButton.addActionListener(new DownloadListener());
               _DownloadButton.setPreferredSize(new Dimension(64, 19));
               _DownloadButton.setToolTipText(GUIMediator.getStringResource("VIDEO_MOVIE_DOWNLOAD_BUTTON_TOOLTIP"));
               break;
           case STREAM:
               _DownloadButton.setIcon(GUIMediator.getThemeImage("video_movie_watch"));
               _DownloadButton.addActionListener(new StreamListener());
               _DownloadButton.setPreferredSize(new Dimension(70, 19));
               _DownloadButton.setToolTipText(GUIMediator.getStringResource("VIDEO_STREAM_BUTTON_TOOLTIP"));
               break;
           case SUBSCRIPTION:
               _DownloadButton.setIcon(GUIMediator.getThemeImage("video_movie_huluplus"));
               _DownloadButton.addActionListener(new StreamListener());
               _DownloadButton.setPreferredSize(new Dimension(61, 19));
               _DownloadButton.setToolTipText(GUIMediator.getStringResource("VIDEO_SUBSCRIPTION_BUTTON_TOOLTIP"));
               break;
           case RENTAL:
               _DownloadButton.setIcon(GUIMediator.getThemeImage("video_movie_rental"));
               _DownloadButton.addActionListener(new StreamListener());
               _DownloadButton.setToolTipText(GUIMediator.getStringResource("VIDEO_RENTAL_BUTTON_TOOLTIP"));
       }

       _DownloadButton.setBorderPainted(false);
       _DownloadButton.setContentAreaFilled(false);
       
       _DownloadButtonPanel = new JPanel();
       _DownloadButtonPanel.setOpaque(false);
       
       _DownloadButtonPanel.add(_DownloadButton, 0);
                   
       add(_DownloadButtonPanel, "0, 2");
   }


    /**
     * @see com.torvirex.gnutella.gui.RefreshListener#refresh()
     */
    public void refresh()
    {
        Image i = MediaMediator.instance().getVideoImage(_VideoMediaDescriptor.getLocalImageName());
        
        if (i != null) {
            _PictureLabel.setIcon(new ScaleMovieImage(i));
            // Deregistration is queued, not done here, so refresh may run again before it takes
            // effect. Loading and setting the icon again is harmless.
            GUIMediator.safeInvokeLater(new RemoveMe(this));
        }
        // not local image check to see timeout..
        else if (System.currentTimeMillis() > _InitTime + 60 * 1000) {
            GUIMediator.safeInvokeLater(new RemoveMe(this));
            _PictureLabel.setIcon(GUIMediator.getThemeImage("video_unavailable"));
        }
        
    }

    /**
     * Removes the given panel from the refresh listeners when run.
     */
    private class RemoveMe implements Runnable {
        
        MoviePanel _Parent;
        
        public RemoveMe(MoviePanel p) {
            _Parent = p;
        }
        
        public void run()
        {
            GUIMediator.removeRefreshListener(_Parent);            
        }
        
    }
}
