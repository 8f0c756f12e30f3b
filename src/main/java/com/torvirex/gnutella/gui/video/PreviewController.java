/*
 * Hosts an embedded ActiveX web browser inside a Swing panel, with back, forward, go/refresh, stop
 * and home controls, a URL field, and a hidden row of two download buttons. After construction,
 * callers embed the panel from getUI and start loading with navigate or navigateFlagged. updateURL
 * is the hook that keeps everything in step: it matches the browser's location against the URL
 * field, the local URLHistory and the button states. It also shows the download row only when
 * MediaMediator accepts the page. The button handlers and updateURL share _URLHistory,
 * _CurrentURL, _GoRefreshState and _LastButtonClicked, so a change to one path usually needs a
 * matching change in the other.
 */
package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.LimeTextField;
import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.music.DownloadInfo;
import com.torvirex.gnutella.gui.music.DownloadVideoInfo;
import com.torvirex.gnutella.gui.music.RemoteMediaInfo;
import com.torvirex.gnutella.gui.music.RoundedButton;
import com.torvirex.gnutella.gui.watchtv.IWebCallback;
import com.torvirex.gnutella.gui.watchtv.URLHistory;
import com.torvirex.gnutella.gui.watchtv.WebLoadListener;

import ezjcom.JComActiveXContainer;
import ezjcom.JComVariant;

import iexplorer.WebBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import mshtml.IHTMLDocument2;

/**
 * Embedded browser panel with navigation controls and download buttons
 * shown on downloadable video pages.
 */
public class PreviewController implements IWebCallback 
{
	/**
	 * Root panel handed out by getUI; killPreview sets it to null, so getUI returns null after
	 * that.
	 */
	private JPanel _MainPanel;
	/**
	 * The first updateURL call only sets this flag and returns, so the first browser callback
	 * never touches history, buttons or the download row.
	 */
	private boolean _Initialized = false;
	/**
	 * Starts hidden; updateURL shows it only on pages that pass both MediaMediator checks.
	 */
	private JPanel _DownloadButtonPanel;
	
	private LimeTextField _URLTextField;
	private WebBrowser _Browser;
	private WebLoadListener _WebLoadListener;
	/**
	 * Local record of visited URLs, kept beside the browser's own history; the back and forward
	 * buttons are enabled or disabled from it rather than from the browser.
	 */
	private URLHistory _URLHistory = new URLHistory();
	private JButton _BackButton;
	private JButton _ForwardButton;
	private JButton _StopButton;
	private JButton _HomeButton;
	private JButton _GoRefreshButton;
	/**
	 * Refresh until the user types a non-Enter key in the URL field, then Go until updateURL sees
	 * a completed navigation and switches it back.
	 */
	private GoRefreshState _GoRefreshState = GoRefreshState.Refresh;
	/**
	 * Last URL accepted as the current page; HomeAction, the Enter key handler and updateURL
	 * compare against it.
	 */
	private String _CurrentURL;
	private final String _InitialURL = "http://www.youtube.com";
	/**
	 * Set to Home by HomeAction and reset to None in updateURL; while it is not None, updateURL
	 * skips back/forward matching and records the page as a new history entry.
	 */
	private UserActions _LastButtonClicked = UserActions.None;
	private VideoController _VideoController;
	/**
	 * Address loaded by navigate and first shown in the URL field; ConstructionAssistant reads it,
	 * so both constructors assign it before building the UI.
	 */
	private String _URL = null;
	
	/**
	 * MediaMediator turns the search text into the starting URL.
	 */
	public PreviewController( String search, VideoController videoController )
	{
		_VideoController = videoController;
		_URL = MediaMediator.instance().getURLSearch( search );
		_CurrentURL = _URL;
		
		ConstructionAssistant();
	}
	
	public PreviewController( VideoController videoController, String url )
	{
		_VideoController = videoController;
		_URL = url;
		_CurrentURL = _URL;
		
		ConstructionAssistant();
	}
	
	/**
	 * Builds three stacked areas: a navigation bar at the top, the browser in the centre and the
	 * download buttons at the bottom.
	 */
	private void ConstructionAssistant()
	{
		JPanel leftURLPanel = new JPanel();
		leftURLPanel.setLayout(new BoxLayout(leftURLPanel, BoxLayout.LINE_AXIS));
		// The huge width lets BoxLayout stretch the bar across the panel while its height stays
		// capped at 25 pixels.
		leftURLPanel.setMaximumSize(new Dimension(100000, 25));
		leftURLPanel.setPreferredSize(new Dimension(100000, 25));
	
		Dimension dim = new Dimension(26, 24);
		
		_BackButton = new RoundedButton(0);
		_BackButton.setMaximumSize(dim);
		_BackButton.setPreferredSize(dim);
		_BackButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_back.png").getImage()));
		_BackButton.setDisabledIcon(new ImageIcon(GUIMediator.getThemeImage("web_back_disabled.png").getImage()));
		// Back and forward start disabled because the history is still empty; updateURL and the
		// button actions enable them later.
		_BackButton.setEnabled(false);
		_BackButton.addActionListener(new BackAction());
		// Swaps to a hover icon on mouse entry and restores the normal icon on exit; the same
		// pattern repeats for each navigation button.
		_BackButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent me)
			{
				_BackButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_back_mouseover.png").getImage()));
			}
			
			public void mouseExited(MouseEvent me)
			{
				_BackButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_back.png").getImage()));
			}
		});
		
		_ForwardButton = new RoundedButton(0);
		_ForwardButton.setMaximumSize(dim);
		_ForwardButton.setPreferredSize(dim);
		_ForwardButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_forward.png").getImage()));
		_ForwardButton.setDisabledIcon(new ImageIcon(GUIMediator.getThemeImage("web_forward_disabled.png").getImage()));
		_ForwardButton.setEnabled(false);
		_ForwardButton.addActionListener(new ForwardAction());
		_ForwardButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent me)
			{
				_ForwardButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_forward_mouseover.png").getImage()));
			}
			
			public void mouseExited(MouseEvent me)
			{
				_ForwardButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_forward.png").getImage()));
			}
		});			
		
		_URLTextField = new LimeTextField( _URL );
		_URLTextField.setMaximumSize(new Dimension(10000, 24));
		_URLTextField.setForeground(Color.BLACK);
		_URLTextField.setBackground(Color.WHITE);
		// Enter navigates to the typed text; any other key switches the go/refresh button into Go
		// mode.
		_URLTextField.addKeyListener(new URLKeyAdapter());
		
		_GoRefreshButton = new RoundedButton(0);
		_GoRefreshButton.setMaximumSize(dim);
		_GoRefreshButton.setPreferredSize(dim);
		_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_refresh.png").getImage()));
		_GoRefreshButton.addActionListener(new GoRefreshAction());
		_GoRefreshButton.addMouseListener(new MouseAdapter()
		{	
			public void mouseEntered(MouseEvent me)
			{
				// The hover icon depends on the current mode, so typing and then hovering shows
				// the Go variant.
				switch (_GoRefreshState)
				{
				case Go:
					_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_go_mouseover.png").getImage()));
					break;
				default:
					_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_refresh_mouseover.png").getImage()));
				}
			}
			
			public void mouseExited(MouseEvent me)
			{
				switch (_GoRefreshState)
				{
				case Go:
					_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_go.png").getImage()));
					break;
				default:
					_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_refresh.png").getImage()));
				}
			}
		});	
		
		_StopButton = new RoundedButton(0);
		_StopButton.setMaximumSize(dim);
		_StopButton.setPreferredSize(dim);
		_StopButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_stop.png").getImage()));
		_StopButton.addActionListener(new StopAction());
		_StopButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent me)
			{
				_StopButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_stop_mouseover.png").getImage()));
			}
			
			public void mouseExited(MouseEvent me)
			{
				_StopButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_stop.png").getImage()));
			}
		});	
		
		_HomeButton = new RoundedButton(0);
		_HomeButton.setMaximumSize(dim);
		_HomeButton.setPreferredSize(dim);
		_HomeButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_home.png").getImage()));
		_HomeButton.addActionListener(new HomeAction());
		_HomeButton.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent me)
			{
				_HomeButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_home_mouseover.png").getImage()));
			}
			
			public void mouseExited(MouseEvent me)
			{
				_HomeButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_home.png").getImage()));
			}
		});
	
		leftURLPanel.add(Box.createRigidArea(new Dimension(2, 20)));
		leftURLPanel.add(_BackButton);
		leftURLPanel.add(Box.createRigidArea(new Dimension(1, 20)));
		leftURLPanel.add(_ForwardButton);
		leftURLPanel.add(Box.createRigidArea(new Dimension(2, 20)));
		leftURLPanel.add(_URLTextField);
		leftURLPanel.add(_GoRefreshButton);
		leftURLPanel.add(_StopButton);
		leftURLPanel.add(_HomeButton);
		
		JPanel webPanel = new JPanel(); 
		webPanel.setLayout(new BorderLayout());
		
		JComActiveXContainer activeXContainer = null;
		
		try
		{
			_Browser = new WebBrowser();
			// Silent mode stops the browser control from raising its own dialog boxes, such as
			// script error prompts.
			_Browser.getIWebBrowser2().setSilent(true);
		
			activeXContainer = new JComActiveXContainer();
			activeXContainer.setActiveX(_Browser);
			
			// The listener gets this object as its IWebCallback and is registered for the
			// browser's COM events before initialize is called.
			_WebLoadListener = new WebLoadListener(this);
			_Browser.addJComEventListener(_WebLoadListener);
			_WebLoadListener.initialize();
		}
		catch ( Exception e )
		{}
		
		webPanel.add(activeXContainer, BorderLayout.CENTER);
		
		JButton downloadButtonMP3 = new JButton();
		downloadButtonMP3.setContentAreaFilled(false);
		downloadButtonMP3.setIcon(GUIMediator.getThemeImage("music_download_mp3.png"));
		downloadButtonMP3.addActionListener(new DownloadAction());

		downloadButtonMP3.setMinimumSize(new Dimension(143, 32));
		downloadButtonMP3.setPreferredSize(new Dimension(143, 32));
		downloadButtonMP3.setBorder(null);
		// Tooltip text comes from the string resources, so wording changes belong there, not here.
		downloadButtonMP3.setToolTipText(GUIMediator.getStringResource("DOWNLOAD_BUTTON_MP3_TIP"));
		
		JButton downloadButtonVideo = new JButton();
		downloadButtonVideo.setContentAreaFilled(false);
		downloadButtonVideo.setIcon(GUIMediator.getThemeImage("music_download_video.png"));
		downloadButtonVideo.addActionListener(new DownloadVideoAction());

		downloadButtonVideo.setMinimumSize(new Dimension(151, 32));
		downloadButtonVideo.setPreferredSize(new Dimension(151, 32));
		downloadButtonVideo.setBorder(null);
		downloadButtonVideo.setToolTipText(GUIMediator.getStringResource("DOWNLOAD_BUTTON_VIDEO_TIP"));
		
		_DownloadButtonPanel = new JPanel();	
		_DownloadButtonPanel.add(downloadButtonMP3);
		// A fixed 12-pixel gap separates the MP3 button from the video button.
		_DownloadButtonPanel.add(Box.createHorizontalStrut(12));
		_DownloadButtonPanel.add(downloadButtonVideo);
		
		_MainPanel = new JPanel();
		_MainPanel.setMinimumSize(new Dimension(1, 1));
		_MainPanel.setLayout(new BorderLayout());
		_MainPanel.add(leftURLPanel, BorderLayout.NORTH);
		_MainPanel.add(webPanel, BorderLayout.CENTER);
		_MainPanel.add(_DownloadButtonPanel, BorderLayout.SOUTH);
		
		// Hidden at first; because BorderLayout skips invisible children, the browser takes the
		// bottom space until updateURL shows this row.
		_DownloadButtonPanel.setVisible(false);
	}
	
	public JPanel getUI()
	{
		return _MainPanel;
	}
	
	/**
	 * Loads _URL and records it as a history entry; any failure is swallowed, so history may stay
	 * empty.
	 */
	public void navigate()
	{
		try
		{
			navigateBrowser(_URL);
		
			_URLHistory.addURL(_URL);
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Registers this object with the load listener so documentComplete runs once for this load,
	 * then starts the normal navigation.
	 */
	public void navigateFlagged()
	{
		_WebLoadListener.setListener(this);
		navigate();
	}
	
	/**
	 * Blanks the browser page before dropping the references; afterwards updateURL returns early
	 * because _Browser is null.
	 */
	public void killPreview()
	{
		try
		{
			_Browser.getIWebBrowser2().Navigate("about:blank");
			_Browser = null;
			_MainPanel = null;
		}
		catch ( Exception e )
		{}
	}
	
	/**
	 * Called after browser navigation events. The first block decides whether the download row is
	 * visible, and the second block reconciles the URL field, history and buttons with the
	 * browser's location.
	 */
	public void updateURL() 
	{
		if ( !_Initialized )
		{
			_Initialized = true;
			return;
		}
		
		if ( _Browser == null )
		{
			return;
		}
		
		// First, see if the current page is valid for download buttons
		
		IHTMLDocument2 iHTMLDocument2 = null;		
		String locationURL = null;
		
		try
		{
			locationURL = _Browser.getIWebBrowser2().getLocationURL();
			
			// Two-stage check: a cheap test on the URL first, then the page's body HTML is read
			// only when the URL qualifies.
			if	(	MediaMediator.instance().shouldShowDownloadButtons( locationURL ) == true	)
			{
				// The document is coerced to IHTMLDocument2 so its body HTML can be passed to
				// MediaMediator.
				iHTMLDocument2 = (IHTMLDocument2)_Browser.getIWebBrowser2().
											getDocument().
												JComCoerceObjectToAnotherType(IHTMLDocument2.class);
				
				if	(	MediaMediator.instance().isDownloadableMovieSource( iHTMLDocument2.getBody().getInnerHTML(), locationURL ) == true	)
				{
					// We are on a page where we should show a download button
					_DownloadButtonPanel.setVisible( true );
				}
				else
				{
					// We are on a page where we should NOT show a download button
					_DownloadButtonPanel.setVisible( false );
				}
			}
			else
			{
				// We are on a page where we should NOT show a download button
				_DownloadButtonPanel.setVisible( false );
			}
		}
		catch ( Exception e )
		{
		}
		
		try
		{
			String currentURL = _Browser.getIWebBrowser2().getLocationURL();
			_URLTextField.setText(currentURL);
			
			// Only a location different from the last history entry counts as movement. If no key
			// or button caused it, a match with the previous entry is treated as a back step and a
			// match with the next entry as a forward step; each returns early without adding to
			// history.
			if (_URLHistory.getLastURLInHistory().equalsIgnoreCase(currentURL) == false)
			{
				if (_GoRefreshState == GoRefreshState.Refresh)
				{
					if (_LastButtonClicked == UserActions.None)
					{
						if (currentURL.equalsIgnoreCase(_URLHistory.getPreviousURLNoMove()))
						{
							// Calling getPreviousURL here moves the history like a back click; if
							// the result is the first entry, back is disabled.
							if (_URLHistory.getPreviousURL().isFirst() == true)
							{
								_BackButton.setEnabled(false);
							}
							
							_ForwardButton.setEnabled(true);
							_CurrentURL = _URLTextField.getText();
							return;
						}
						else if (currentURL.equalsIgnoreCase(_URLHistory.getNextURLNoMove()))
						{
							if (_URLHistory.getNextURL().isLast() == true)
							{
								_ForwardButton.setEnabled(false);
							}
							
							_BackButton.setEnabled(true);
							_CurrentURL = _URLTextField.getText();
							return;
						}
					}
					else
					{
						// A Home click is consumed here, so only the one navigation it started
						// bypasses the back/forward matching.
						_LastButtonClicked = UserActions.None;
					}
				}
				
				// Any other new location is appended, and back becomes available because there is
				// now an earlier entry.
				_URLHistory.addURL(currentURL);
				
				if (_BackButton.isEnabled() == false)
				{
					_BackButton.setEnabled(true);
				}
			}
			else if (_URLHistory.isIndexLessThanMax() == false)
			{
				if ((_URLTextField.getText().equalsIgnoreCase(_CurrentURL) == false) || (_GoRefreshState != GoRefreshState.Go))
				{
					_ForwardButton.setEnabled(false);
				}
			}		
			
			_CurrentURL = _URLTextField.getText();
			// A completed navigation ends Go mode, so the button returns to refresh and its icon
			// is reset.
			if (_GoRefreshState == GoRefreshState.Go)
			{
				_GoRefreshState = GoRefreshState.Refresh;
				_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_refresh.png").getImage()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * One-shot callback: clearing the listener first means only the flagged page's load is
	 * checked.
	 */
	public void documentComplete(String url)
	{
		// Only the flagged page's own load is checked, not the pages the tab shows after it.
		_WebLoadListener.setListener(null);
		checkForPartialSignIn(url);
	}
	
	/**
	 * Loads a URL in the browser without touching history; updateURL records the page when the
	 * browser reports it.
	 */
	private void navigateBrowser(String url)
	{
		try
		{
			_Browser.getIWebBrowser2().Navigate2(
					new JComVariant(url));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the sign-in warning on the event thread when the given
	 * page is not a login page.
	 */
	private void checkForPartialSignIn(String url)
	{
		// The warning is shown when the flagged page completed on a page that is not a login
		// URL. The dialog is posted to the Swing event thread instead of being opened from the
		// browser callback.
		if (!MediaMediator.instance().isLoginURL(url))
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					JOptionPane.showMessageDialog(GUIMediator.getAppFrame(),
							GUIMediator.getStringResource("MUSIC_WARNING_NOT_STAY_SIGNED_IN"),
							"FreeFox", JOptionPane.PLAIN_MESSAGE);
				}

			});
		}
	}
	
	/**
	 * Moves the local history back before asking the browser to go back. Back is disabled when the
	 * new position is the first entry, and forward is enabled because a later entry now exists.
	 */
	private class BackAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			if (_URLHistory.getPreviousURL().isFirst() == true)
			{
				_BackButton.setEnabled(false);
			}
			
			if (_ForwardButton.isEnabled() == false)
			{
				_ForwardButton.setEnabled(true);
			}
			
			try
			{
				_Browser.getIWebBrowser2().GoBack();
			}
			catch (Exception e)
			{}
		}
	}
	
	/**
	 * Reads the browser's location and asks MediaMediator for a two-element array: the remote
	 * media info at index 0 and the MP3 download info at index 1. A null location or a null array
	 * does nothing.
	 */
	private class DownloadAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			String locationURL = null;
			
			try
			{
				locationURL = _Browser.getIWebBrowser2().getLocationURL();
			}
			catch ( Exception e )
			{
				locationURL = null;
			}

			if ( locationURL == null )
			{
				return;
			}
			
			Object[] downloadInfo = MediaMediator.instance().manageDownloadInfoMP3( locationURL );
			
			if ( downloadInfo != null )
			{
				_VideoController.download(	(RemoteMediaInfo)downloadInfo[ 0 ],
											(DownloadInfo)downloadInfo[ 1 ] );
			}
		}
	}
	
	/**
	 * Same flow as the MP3 action, except index 1 is cast to DownloadVideoInfo and the video
	 * variant of the MediaMediator call is used.
	 */
	private class DownloadVideoAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			String locationURL = null;
			
			try
			{
				locationURL = _Browser.getIWebBrowser2().getLocationURL();
			}
			catch ( Exception e )
			{
				locationURL = null;
			}

			if ( locationURL == null )
			{
				return;
			}
			
			Object[] downloadInfo = MediaMediator.instance().manageDownloadInfoVideo( locationURL );
			
			if ( downloadInfo != null )
			{
				_VideoController.download(	(RemoteMediaInfo)downloadInfo[ 0 ],
											(DownloadVideoInfo)downloadInfo[ 1 ] );
			}
		}
	}
	
	/**
	 * Mirror of BackAction: moves the history forward, disables forward at the last entry and
	 * enables back.
	 */
	private class ForwardAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			if (_URLHistory.getNextURL().isLast() == true)
			{
				_ForwardButton.setEnabled(false);
			}
			
			if (_BackButton.isEnabled() == false)
			{
				_BackButton.setEnabled(true);
			}
			
			try
			{
				_Browser.getIWebBrowser2().GoForward();
			}
			catch (Exception e)
			{}
		}
	}
	
	/**
	 * Loads whatever the URL field holds; unchanged text reloads the same page, which is how
	 * refresh works.
	 */
	private class GoRefreshAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			navigateBrowser(_URLTextField.getText());
		}
	}
	
	private class HomeAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			
			// Does nothing when already on the initial URL (compared ignoring case); otherwise a
			// new branch starts, so forward is disabled and back enabled.
			if (_CurrentURL.equalsIgnoreCase(_InitialURL) == false)
			{
				_LastButtonClicked = UserActions.Home;
				_ForwardButton.setEnabled(false);
				_BackButton.setEnabled(true);
				navigateBrowser(_InitialURL);
			}
		}
	}
	
	/**
	 * Enter loads the typed text. If the text differs from _CurrentURL, it is added to history at
	 * once and forward is disabled, so updateURL later finds it as the last entry and adds nothing
	 * more.
	 */
	private class URLKeyAdapter extends KeyAdapter
	{
		public void keyTyped(KeyEvent ke) 
		{
			if (ke.getKeyChar() == '\n')
			{
				navigateBrowser(_URLTextField.getText());
				
				if (_CurrentURL.equals(_URLTextField.getText()) == false)
				{
					_URLHistory.addURL(_URLTextField.getText());
					_ForwardButton.setEnabled(false);
				}
			}
			else
			{
				// Only the first key switches the mode; later keys leave it in Go until a
				// navigation completes.
				if (_GoRefreshState == GoRefreshState.Refresh)
				{
					_GoRefreshState = GoRefreshState.Go;
					_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_go.png").getImage()));
				}
			}
		}
	}
	
	private class StopAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			try
			{
				// Stops the current page load; history and buttons are left unchanged.
				_Browser.getIWebBrowser2().Stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Selects which icon set the go/refresh button shows; both modes run the same GoRefreshAction.
	 */
	private enum GoRefreshState
	{
		Refresh,
		Go;
	}
	
	/**
	 * Home marks a navigation started by the home button, and None means no button action is
	 * pending for updateURL.
	 */
	private enum UserActions
	{
		Back,
		Forward,
		GoRefresh,
		Stop,
		Home,
		None;
	}
}
