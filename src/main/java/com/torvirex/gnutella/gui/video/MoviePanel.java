/*
 * Builds one video card: a picture with a play overlay shown on hover, a block with the name,
 * source, length and date, and one action button chosen by the descriptor's type. Clicking the
 * picture or the name asks the VideoController for a preview. The button either previews or calls
 * watchOrDownloadMovie. If the image is not yet cached locally, the panel registers as a refresh
 * listener. Each refresh then re-checks the cache and swaps in the scaled image, or an unavailable
 * icon after 60 seconds, and then unregisters itself.
 */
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
import javax.swing.SwingConstants;

///////////////////////////////////////////////////////////////////////////////
//
//VideoMediaPanel - MoviePanel.java      
//This is a panel to represent an individual movie.
//
//////////////////////////////////////////////////////////////////////////////

public class MoviePanel extends JPanel implements RefreshListener {

	private VideoController _VideoController = null;

	private JLabel _PictureLabel = null;
	private JPanel _VideoInformationPanel = null;

	private JButton _DownloadButton = null;
	private JPanel _DownloadButtonPanel = null;

	/**
	 * Construction time in milliseconds. refresh compares it against now plus 60000 to decide when
	 * to give up waiting for the image.
	 */
	private long _InitTime = System.currentTimeMillis();

	private IVideoMediaDescriptor _VideoMediaDescriptor = null;

	/**
	 * Shares cell 0,0 with the picture and is visible only while the mouse is over the picture.
	 */
	private JLabel _HoverImageLabel;

	/**
	 * Constructor
	 * 
	 * @param videoController
	 * @param videoMediaDescriptor
	 */
	public MoviePanel( VideoController videoController, final IVideoMediaDescriptor videoMediaDescriptor ) {
		_VideoController = videoController;
		_VideoMediaDescriptor = videoMediaDescriptor;
		IVideoMediaDescriptor.Type type = _VideoMediaDescriptor.getType();

		// One column and three rows sized at 73%, 17% and 10% of the height. At the preferred
		// height of 230 that is about 168, 39 and 23 pixels.
		setLayout( new TableLayout( new double[][] { { TableLayout.FILL },
				{ 0.73, 0.17, 0.10 } } ) );
		setOpaque( false );
		setPreferredSize( new Dimension( 150, 230 ) );

		_HoverImageLabel = new JLabel( GUIMediator
				.getThemeImage( "mouseover_play_video" ) );
		_HoverImageLabel.setVisible( false );
		_HoverImageLabel.setCursor( Cursor
				.getPredefinedCursor( Cursor.HAND_CURSOR ) );

		// setup movie image
		_PictureLabel = new JLabel( "", SwingConstants.CENTER ) {
			// The tooltip is rebuilt from the descriptor's getTooltip every time one is shown, so
			// it always reflects the descriptor's current content.
			public JToolTip createToolTip() {
				JMultilineToolTip toolTip = JMultilineToolTip
						.instance();
				toolTip.setToolTipArray( videoMediaDescriptor
						.getTooltip() );
				return toolTip;
			}
		};
		// Any non-null text, even an empty one, registers the label with Swing's tooltip manager,
		// which is what makes createToolTip get called.
		_PictureLabel.setToolTipText( "" );
		_PictureLabel.setSize( new Dimension( 170, 215 ) );
		_PictureLabel.setBackground( Color.WHITE );
		_PictureLabel.setCursor( Cursor
				.getPredefinedCursor( Cursor.HAND_CURSOR ) );

		_PictureLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				_VideoController
						.handleVideoPreview( _VideoMediaDescriptor );
			}
			@Override
			public void mouseEntered( MouseEvent e ) {
				_HoverImageLabel.setVisible( true );
			}
			@Override
			public void mouseExited( MouseEvent e ) {
				_HoverImageLabel.setVisible( false );
			}
		} );

		// Added first, so it gets index 0, and Swing paints it above the picture that shares the
		// same centred cell.
		add( _HoverImageLabel, "0, 0, c, c" );
		add( _PictureLabel, "0, 0, c, c" );

		Image image = MediaMediator.instance().getVideoImage(
				_VideoMediaDescriptor.getLocalImageName() );

		// A null image means the file is not cached yet. The loading icon stays until refresh
		// finds the image or times out.
		if ( image == null ) {
			// start with "video_loading.gif"
			// this image will be replaced during refresh once the
			// image is available locally
			_PictureLabel.setIcon( GUIMediator
					.getThemeImage( "video_loading.gif" ) );
			GUIMediator.addRefreshListener( this ); // wait until refresh for a
			// new image
		} else {
			_PictureLabel.setIcon( new ScaleMovieImage( image ) );
		}

		String movieName = videoMediaDescriptor.getName();
		// Names longer than 28 characters are cut, not wrapped. For example, a 35-character name
		// shows only its first 28 characters.
		if ( movieName.length() > 28 ) {
			movieName = movieName.substring( 0, 28 );
		}

		final JLabel movieLabel = new JLabel( movieName ) {
			public JToolTip createToolTip() {
				JMultilineToolTip toolTip = JMultilineToolTip
						.instance();
				toolTip.setToolTipArray( _VideoMediaDescriptor.getTooltip() );
				return toolTip;
			}
		};
		movieLabel.setForeground( Color.BLUE );
		movieLabel.setToolTipText( "" );
		movieLabel.setCursor( Cursor
				.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		movieLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				_VideoController
						.handleVideoPreview( _VideoMediaDescriptor );
			}
		} );

		// setup info panel; column 0 is an empty indent
		_VideoInformationPanel = new JPanel( new TableLayout( new double[][] {
				{ 0.07, 0.93 },
				{ 0.3, 0.3, 0.3 } } ) );
		_VideoInformationPanel.add( movieLabel, "1, 0" );

		// HTML rendering lets the source domain appear in green, followed by two spaces and the
		// length in the label's black foreground.
		JLabel label = new JLabel(
				"<html><font color='green'>"
						+ _VideoMediaDescriptor.getSourceDomain() + "</font>"
						+ "  " + _VideoMediaDescriptor.getLength() + "</html>" );
		label.setForeground( Color.BLACK );
		_VideoInformationPanel.add( label, "1, 1" );
		JLabel dateLabel = new JLabel( _VideoMediaDescriptor.getDate() );
		dateLabel.setForeground( Color.BLACK );
		_VideoInformationPanel.add( dateLabel, "1, 2" );

		_VideoInformationPanel.setOpaque( false );

		add( _VideoInformationPanel, "0, 1" );

		// setup download/watch/rental/subscription button
		_DownloadButton = new JButton();
		// The default width of 50 is kept only for RENTAL. STREAM, SUBSCRIPTION and DOWNLOAD
		// override it with 70, 61 and 64. A type matched by no case leaves the button with no icon
		// and no listener.
		_DownloadButton.setPreferredSize( new Dimension( 50, 19 ) );
		switch (type)
		{
			case STREAM:
				_DownloadButton.setIcon(GUIMediator.getThemeImage( "video_movie_watch" ));
				_DownloadButton.addActionListener( new StreamListener() );
				_DownloadButton.setPreferredSize(new Dimension(70, 19));
				_DownloadButton.setToolTipText( GUIMediator.getStringResource("VIDEO_STREAM_BUTTON_TOOLTIP") );
				break;
			case RENTAL:
				_DownloadButton.setIcon(GUIMediator.getThemeImage( "video_movie_rental" ));
				_DownloadButton.addActionListener( new StreamListener() );
				_DownloadButton.setToolTipText( GUIMediator.getStringResource("VIDEO_RENTAL_BUTTON_TOOLTIP") );
				break;
			case SUBSCRIPTION:
				_DownloadButton.setIcon(GUIMediator.getThemeImage( "video_movie_huluplus" ));
				_DownloadButton.addActionListener( new StreamListener() );
				_DownloadButton.setPreferredSize(new Dimension(61, 19));
				_DownloadButton.setToolTipText( GUIMediator.getStringResource("VIDEO_SUBSCRIPTION_BUTTON_TOOLTIP") );
				break;
			case DOWNLOAD:
				_DownloadButton.setIcon(GUIMediator.getThemeImage( "video_movie_download" ));
				_DownloadButton.addActionListener( new DownloadListener() );
				_DownloadButton.setPreferredSize( new Dimension( 64, 19 ) );
				_DownloadButton.setToolTipText( GUIMediator.getStringResource("VIDEO_MOVIE_DOWNLOAD_BUTTON_TOOLTIP") );
				break;

		}
		_DownloadButton.setBorderPainted( false );
		_DownloadButton.setContentAreaFilled( false );
		_DownloadButtonPanel = new JPanel( );
		_DownloadButtonPanel.setOpaque( false );
		// Inserted at index 0 of the panel's default flow layout.
		_DownloadButtonPanel.add( _DownloadButton, 0 );
		add( _DownloadButtonPanel, "0, 2" );
	}

	/**
	 * Runs on each refresh cycle while the panel is registered. If the image has arrived, it is
	 * scaled into the picture label. Otherwise, once more than 60000 ms have passed since
	 * construction, the unavailable icon is shown. For example, a panel built at time T and
	 * refreshed at T+61000 with no image gets that icon. In both cases unregistering is posted to
	 * run later rather than done inside this call.
	 */
	@Override
	public void refresh() {
		// check to see if the image has been refreshed
		Image image = MediaMediator.instance().getVideoImage(
				_VideoMediaDescriptor.getLocalImageName() );

		if ( image != null ) {
			_PictureLabel.setIcon( new ScaleMovieImage( image ) );
			GUIMediator.safeInvokeLater( new RemoveMe( this ) );
		}

		// if this image has not been refreshed within 60 sec, set it to
		// "video_unavailable"
		else if ( System.currentTimeMillis() > _InitTime + 60000 ) {
			GUIMediator.safeInvokeLater( new RemoveMe( this ) );
			_PictureLabel.setIcon( GUIMediator
					.getThemeImage( "video_unavailable" ) );
		}
	}

	/**
	 * Nested class to play type movie preview
	 * 
	 */
	private class StreamListener implements ActionListener {
		/**
		 * Shared by STREAM, RENTAL and SUBSCRIPTION, so their button does the same thing as
		 * clicking the picture or the name.
		 */
		public void actionPerformed( ActionEvent e ) {
			_VideoController.handleVideoPreview( _VideoMediaDescriptor );
		}
	}

	/**
	 * Nested class to download the video
	 * 
	 */
	private class DownloadListener implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			// notify controller
			_VideoController.watchOrDownloadMovie( _VideoMediaDescriptor );
		}
	}

	/**
	 * Holds the panel and, when run later, removes it from the refresh listeners, which ends
	 * further refresh checks.
	 */
	private class RemoveMe implements Runnable {

		MoviePanel _Parent = null;

		public RemoveMe( MoviePanel moviePanel ) {
			_Parent = moviePanel;
		}

		public void run() {
			GUIMediator.removeRefreshListener( _Parent );
		}

	}

}
