/*
 * Builds an embedded web-browser panel with a navigation bar (back, forward, address field,
 * go/refresh, stop, home) and a hidden strip of MP3 and video download buttons. It keeps that bar
 * in step with what the ActiveX browser actually loads. Construction lays out the widgets and
 * registers a WebLoadListener on the browser. navigate or navigateURL then loads the first page,
 * blocking in navigateBrowser until the listener object is notified. updateURL reconciles the
 * URLHistory, the back/forward enabled states, _CurrentURL and the go/refresh mode with the
 * browser's reported location. The button and key handlers set that shared state before they start
 * a navigation, so updateURL can tell history steps from fresh pages.
 */
package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.LimeTextField;
import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.util.MP3RocketUtils;
import com.torvirex.gnutella.gui.watchtv.IWebCallback;
import com.torvirex.gnutella.gui.watchtv.URLHistory;
import com.torvirex.gnutella.gui.watchtv.WebLoadListener;

import ezjcom.JComActiveXContainer;
import ezjcom.JComVariant;

import iexplorer.WebBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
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
import javax.swing.JPanel;

public class PreviewController
    implements IWebCallback
{
    private JPanel _MainPanel;
    /**
     * Set by the first updateURL call, which then returns without doing anything else, so the
     * first location report is ignored.
     */
    private boolean _Initialized = false;
    
    /**
     * Holds the MP3 and video download buttons. It starts hidden, navigate shows it, and updateURL
     * shows or hides it per location.
     */
    private JPanel _DownloadButtonPanel;
    
    private LimeTextField _URLTextField;
    private WebBrowser _Browser;
    private WebLoadListener _WebLoadListener;
    /**
     * Back/forward list. Fresh pages are appended with addURL, and the back/forward handlers move
     * its index with getPreviousURL and getNextURL.
     */
    private URLHistory _URLHistory = new URLHistory();
    
    private JButton _BackButton;
    private JButton _ForwardButton;
    private JButton _StopButton;
    private JButton _HomeButton;
    private JButton _GoRefreshButton;

    private enum GoRefreshState
    {
        Refresh,
        Go
    }

    /**
     * Refresh while the address field shows the loaded page. Any typed key other than Enter
     * switches to Go, and updateURL switches back after the next load.
     */
    private GoRefreshState _GoRefreshState = GoRefreshState.Refresh;
    
    /**
     * Address-field text as recorded by the last updateURL. HomeAction and URLKeyAdapter compare
     * against it to decide whether a navigation is really new.
     */
    private String _CurrentURL;
    /**
     * Home page, and the fallback when navigate obtains no URL. The URL constructor replaces it
     * with its own URL.
     */
    private String _InitialURL = "http://www.youtube.com/";
    
    private enum UserActions
    {
        Back,
        Forward,
        GoRefresh,
        Stop,
        Home,
        None        
    }
    
    /**
     * Only Home and None are ever assigned. Home makes the next updateURL record the home page as
     * a new history entry instead of testing it as a back/forward step.
     */
    private UserActions _LastButtonClicked = UserActions.None;
    
    private MusicMediaDescriptor _Descriptor;
    private MusicController _MusicController;
    private String _SearchText;
    /**
     * Set only by the URL constructor; navigateURL loads it.
     */
    private String _URL = null;
    
    /**
     * navigate will load the watch page that MediaMediator returns for the descriptor's remote ID.
     */
    public PreviewController(MusicMediaDescriptor descriptor,
                             MusicController controller)
    {
        _Descriptor = descriptor;
        _MusicController = controller;
        _SearchText = null;
        
        ConstructionAssistant();
    }
    
    /**
     * navigate will load MediaMediator's music-search URL for this text.
     */
    public PreviewController(String searchText,
                             MusicController controller)
    {
        _Descriptor = null;
        _MusicController = controller;
        _SearchText = searchText;

        ConstructionAssistant();
    }
    
    /**
     * The given URL becomes both the current URL and the home URL, so the address field and Home
     * button start from it; navigateURL loads it.
     */
    public PreviewController(MusicController controller,
                             String url)
    {
        _MusicController = controller;
        _URL = url;
        
        _CurrentURL = _URL;
        _InitialURL = _URL;
        
        ConstructionAssistant();
    }
    
    /**
     * Creates every widget and must run before any other method, since they all use the panels,
     * buttons and browser built here.
     */
    private void ConstructionAssistant()
    {
        JPanel navigatePanel = new JPanel();
        navigatePanel.setLayout(new BoxLayout(navigatePanel, BoxLayout.X_AXIS));
        // The huge width lets BoxLayout stretch the bar across the panel while the height stays
        // fixed at 25.
        navigatePanel.setMaximumSize(new Dimension(100000, 25));
        navigatePanel.setPreferredSize(new Dimension(100000, 25));
        
        Dimension buttonDim = new Dimension(26, 24);
        
        _BackButton = new RoundedButton(0);
        _BackButton.setMaximumSize(buttonDim);
        _BackButton.setPreferredSize(buttonDim);
        _BackButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_back.png").getImage()));
        _BackButton.setDisabledIcon(new ImageIcon(GUIMediator.getThemeImage("web_back_disabled.png").getImage()));
        _BackButton.setEnabled(false);
        _BackButton.addActionListener(new BackAction());
        // Swaps in the hover icon on mouse entry and restores the normal icon on exit; the other
        // buttons repeat this pattern.
        _BackButton.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent evt)
            {
                _BackButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_back_mouseover.png").getImage()));
            }

            public void mouseExited(MouseEvent evt)
            {
                _BackButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_back.png").getImage()));
            }
        });
        
        _ForwardButton = new RoundedButton(0);
        _ForwardButton.setMaximumSize(buttonDim);
        _ForwardButton.setPreferredSize(buttonDim);
        _ForwardButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_forward.png").getImage()));
        _ForwardButton.setDisabledIcon(new ImageIcon(GUIMediator.getThemeImage("web_forward_disabled.png").getImage()));
        _ForwardButton.setEnabled(false);
        _ForwardButton.addActionListener(new ForwardAction());
        _ForwardButton.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent evt)
            {
                _ForwardButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_forward_mouseover.png").getImage()));
            }

            public void mouseExited(MouseEvent evt)
            {
                _ForwardButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_forward.png").getImage()));
            }
        });
        
        _URLTextField = new LimeTextField(_InitialURL);
        _URLTextField.setMaximumSize(new Dimension(10000, 24));
        _URLTextField.setForeground(Color.BLACK);
        _URLTextField.setBackground(Color.WHITE);
        _URLTextField.addKeyListener(new URLKeyAdapter());
        
        _GoRefreshButton = new RoundedButton(0);
        _GoRefreshButton.setMaximumSize(buttonDim);
        _GoRefreshButton.setPreferredSize(buttonDim);
        _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_refresh.png").getImage()));
        _GoRefreshButton.addActionListener(new GoRefreshAction());
        // The hover icon follows the current mode, so the button shows go or refresh artwork to
        // match what a click will do.
        _GoRefreshButton.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent evt)
            {
                switch ( _GoRefreshState )
                {
                    case Go:
                        _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_go_mouseover.png").getImage()));
                        break;
                        
                    case Refresh:
                    default:
                        _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_refresh_mouseover.png").getImage()));
                        break;
                }
            }

            public void mouseExited(MouseEvent evt)
            {
                switch ( _GoRefreshState )
                {
                    case Go:
                        _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_go.png").getImage()));
                        break;
                        
                    case Refresh:
                    default:
                        _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_refresh.png").getImage()));
                        break;
                }
            }
        });
        
        _StopButton = new RoundedButton(0);
        _StopButton.setMaximumSize(buttonDim);
        _StopButton.setPreferredSize(buttonDim);
        _StopButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_stop.png").getImage()));
        _StopButton.addActionListener(new StopAction());
        _StopButton.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent evt)
            {
                _StopButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_stop_mouseover.png").getImage()));
            }

            public void mouseExited(MouseEvent evt)
            {
                _StopButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_stop.png").getImage()));
            }
        });
        
        _HomeButton = new RoundedButton(0);
        _HomeButton.setMaximumSize(buttonDim);
        _HomeButton.setPreferredSize(buttonDim);
        _HomeButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_home.png").getImage()));
        _HomeButton.addActionListener(new HomeAction());
        _HomeButton.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent evt)
            {
                _HomeButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_home_mouseover.png").getImage()));
            }

            public void mouseExited(MouseEvent evt)
            {
                _HomeButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_home.png").getImage()));
            }
        });
        
        navigatePanel.add(Box.createRigidArea(new Dimension(2, 20)));
        navigatePanel.add(_BackButton);
        navigatePanel.add(Box.createRigidArea(new Dimension(1, 20)));
        navigatePanel.add(_ForwardButton);
        navigatePanel.add(Box.createRigidArea(new Dimension(2, 20)));
        navigatePanel.add(_URLTextField);
        navigatePanel.add(_GoRefreshButton);
        navigatePanel.add(_StopButton);
        navigatePanel.add(_HomeButton);
        
        JPanel browserPanel = new JPanel();
        browserPanel.setLayout(new BorderLayout());

        JComActiveXContainer webBrowserContainer = null;
        // Silent mode suppresses the browser's own dialog boxes. The listener is registered and
        // initialized here, before any navigation, because navigateBrowser waits on it.
        try
        {
            _Browser = new WebBrowser();
            _Browser.getIWebBrowser2().setSilent(true);

            webBrowserContainer = new JComActiveXContainer();
            webBrowserContainer.setActiveX(_Browser);
            
            _WebLoadListener = new WebLoadListener(this);
            _Browser.addJComEventListener(_WebLoadListener);
            _WebLoadListener.initialize();
        }
        catch ( Exception e )
        {
            
        }

        browserPanel.add(webBrowserContainer, BorderLayout.CENTER);
        
        JButton downloadMP3Button = new JButton();
        downloadMP3Button.setContentAreaFilled(false);
        downloadMP3Button.setIcon(GUIMediator.getThemeImage("music_download_mp3.png"));
        downloadMP3Button.addActionListener(new DownloadAction());
        downloadMP3Button.setMinimumSize(new Dimension(143, 32));
        downloadMP3Button.setPreferredSize(new Dimension(143, 32));
        downloadMP3Button.setBorder(null);
        downloadMP3Button.setToolTipText(GUIMediator.getStringResource("DOWNLOAD_BUTTON_MP3_TIP"));
        
        JButton downloadVideoButton = new JButton();
        downloadVideoButton.setContentAreaFilled(false);
        downloadVideoButton.setIcon(GUIMediator.getThemeImage("music_download_video.png"));
        downloadVideoButton.addActionListener(new DownloadVideoAction());
        downloadVideoButton.setMinimumSize(new Dimension(151, 32));
        downloadVideoButton.setPreferredSize(new Dimension(151, 32));
        downloadVideoButton.setBorder(null);
        downloadVideoButton.setToolTipText(GUIMediator.getStringResource("DOWNLOAD_BUTTON_VIDEO_TIP"));

        _DownloadButtonPanel = new JPanel();
        _DownloadButtonPanel.add(downloadMP3Button);
        _DownloadButtonPanel.add(Box.createHorizontalStrut(12));
        _DownloadButtonPanel.add(downloadVideoButton);
        // Kept hidden until a page for which downloads are offered is shown.
        _DownloadButtonPanel.setVisible(false);
        
        _MainPanel = new JPanel();
        _MainPanel.setMinimumSize(new Dimension(1, 1));
        _MainPanel.setLayout(new BorderLayout());

        _MainPanel.add(navigatePanel, BorderLayout.NORTH);
        _MainPanel.add(browserPanel, BorderLayout.CENTER);
        _MainPanel.add(_DownloadButtonPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Load-complete callback from IWebCallback; nothing is done here.
     */
    public void documentComplete(String URL)
    {
        
    }
    
    public JPanel getUI()
    {
        return _MainPanel;
    }
    
    /**
     * Chooses a URL, loads it and records it in the history. It returns the location the browser
     * reports after loading, so a redirect shows in the result. If a step throws, it returns
     * whatever URL had been chosen by then.
     */
    public String navigate()
    {
        String URL = null;
        try
        {
            _DownloadButtonPanel.setVisible(true);
            if ( _SearchText == null )
            {            
                // On this path the address field is left showing the initial URL.
                URL = MediaMediator.instance().getURLWatch(_Descriptor.getRemoteID());
            }
            else
            {
                URL = MediaMediator.instance().getURLMusicSearch(_SearchText);
                _URLTextField.setText(URL);
            }
            
            if ( URL == null )
                URL = _InitialURL;
            
            // navigateBrowser blocks until the load is signalled, so getLocationURL afterwards
            // reads the page that was actually reached.
            navigateBrowser(URL);
            _URLHistory.addURL(URL);
            URL = _Browser.getIWebBrowser2().getLocationURL();
        }
        catch ( Exception e )
        {
        }    
        
        return URL;
    }
    
    /**
     * Loads the URL given to the URL constructor with the download buttons hidden, and makes it
     * the first history entry.
     */
    public void navigateURL()
    {
        _DownloadButtonPanel.setVisible(false);
        navigateBrowser(_URL);
        _URLTextField.setText(_URL);
        _URLHistory.addURL(_URL);
    }
    
    /**
     * Blanks the page and drops the browser and panel references. Afterwards getUI returns null
     * and updateURL returns at once.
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
        {
        }        
    }
    
    /**
     * Brings the address field, history and buttons in line with the browser's current location. A
     * location different from the last history entry is treated either as a back/forward step onto
     * a neighbouring entry or as a fresh page to append. If the exception is caught part way, the
     * state is left as far as it got.
     */
    public void updateURL()
    {
        if ( !_Initialized )
        {
            _Initialized = true;
            return;
        }

        if ( _Browser == null )
            return;
        
        String currentURL = null;
        
        try
        {
            String currentLocation = _Browser.getIWebBrowser2().getLocationURL();
            // MediaMediator decides per location whether the download strip is visible.
            if ( MediaMediator.instance().shouldShowDownloadButtons(currentLocation) )
            {
                _DownloadButtonPanel.setVisible(true);
            }
            else
            {
                _DownloadButtonPanel.setVisible(false);
            }
        }
        catch ( Exception e )
        {
        }
        
        try
        {
            currentURL = _Browser.getIWebBrowser2().getLocationURL();
            
            _URLTextField.setText(currentURL);

            // A changed location, compared case-insensitively with the last history entry.
            if ( !_URLHistory.getLastURLInHistory().equalsIgnoreCase(currentURL) )
            {
                // Only in Refresh mode, where the user has not typed a new address, can a change
                // be a back/forward step.
                if ( _GoRefreshState == GoRefreshState.Refresh )
                {
                    if ( _LastButtonClicked == UserActions.None )
                    {
                        /*
                         * A location matching the neighbouring history entry
                         * is treated as a step back or forward in the history.
                         */
                        if ( currentURL.equalsIgnoreCase(_URLHistory.getPreviousURLNoMove()) )
                        {
                            // getPreviousURL moves the history index. For example, with history
                            // A,B,C at C and location B, the index moves to B; back stays enabled
                            // because B is not first, and forward is enabled.
                            if ( _URLHistory.getPreviousURL().isFirst() )
                                _BackButton.setEnabled(false);
                            _ForwardButton.setEnabled(true);
                            _CurrentURL = _URLTextField.getText();
                            return;
                        }
                        if ( currentURL.equalsIgnoreCase(_URLHistory.getNextURLNoMove()) )
                        {
                            if ( _URLHistory.getNextURL().isLast() )
                                _ForwardButton.setEnabled(false);
                            _BackButton.setEnabled(true);
                            _CurrentURL = _URLTextField.getText();
                            return;
                        }
                    }
                    /*
                     * If the _LastButtonClicked state is not none then it was
                     * the Home button so we reset the state and continue on.
                     */
                    else
                    {
                        _LastButtonClicked = UserActions.None;
                    }
                }

                // Any other change is a fresh page: it is appended, and back is enabled because an
                // earlier entry now exists.
                _URLHistory.addURL(currentURL);
                if ( !_BackButton.isEnabled() )
                    _BackButton.setEnabled(true);
            }
            else
            {
                // The location equals the last history entry and the index is at the end. Forward
                // is disabled unless the page matches _CurrentURL and the user was in Go mode.
                if ( !_URLHistory.isIndexLessThanMax() )
                {
                    if ( !_URLTextField.getText().equalsIgnoreCase(_CurrentURL) )
                    {
                        _ForwardButton.setEnabled(false);
                    }
                    else
                    {
                        if ( _GoRefreshState != GoRefreshState.Go )
                            _ForwardButton.setEnabled(false);
                    }
                }
            }
            
            // Recorded only after the comparisons above, which need the previous value.
            _CurrentURL = _URLTextField.getText();

            // A completed load ends Go mode and restores the refresh icon.
            if ( _GoRefreshState == GoRefreshState.Go )
            {
                _GoRefreshState = GoRefreshState.Refresh;
                _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_refresh.png").getImage()));
            }
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * Holds the listener's monitor while starting the load and waiting. wait releases the monitor
     * so the listener side can notify it; the calling thread is blocked until then. Button and key
     * handlers call this on the Swing event thread, so the UI waits for the notify.
     */
    private void navigateBrowser(String URL)
    {
        try
        {
            synchronized ( _WebLoadListener )
            {
                _Browser.getIWebBrowser2().Navigate2(new JComVariant(URL));
                _WebLoadListener.wait();
                GUIMediator.instance().setAppCursor(Cursor.DEFAULT_CURSOR);
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Moves the history index back and fixes the button states first, then lets the browser's own
     * history perform the load.
     */
    private class BackAction
        implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // Landing on the first entry leaves nothing further back.
            if ( _URLHistory.getPreviousURL().isFirst() )
                _BackButton.setEnabled(false);
            
            if ( !_ForwardButton.isEnabled() )
                _ForwardButton.setEnabled(true);
            
            try
            {
                _Browser.getIWebBrowser2().GoBack();
            }
            catch ( Exception e )
            {
            }
        }
    }
    
    /**
     * Asks MediaMediator for MP3 download data for the current page. Element 0 is a
     * RemoteMediaInfo and element 1 a DownloadInfo. Their name, ID and length, converted to time
     * text, are passed to the controller. A null result or a missing location does nothing.
     */
    private class DownloadAction
        implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            String URL = null;
            try
            {
                URL = _Browser.getIWebBrowser2().getLocationURL();
            }
            catch ( Exception e )
            {
            }
            
            if ( URL == null )
                return;
            
            Object[] downloadInfo = MediaMediator.instance().manageDownloadInfoMP3(URL);
            if ( downloadInfo != null )
            {
                RemoteMediaInfo mediaInfo = (RemoteMediaInfo)downloadInfo[0];
                _MusicController.download(new MusicMediaDescriptor(mediaInfo.getRemoteID(), 
                        mediaInfo.getName(), "1", 
                        MP3RocketUtils.convertSecondsToTime(mediaInfo.getLength()), 
                        new String[]{"", ""}), (DownloadInfo)downloadInfo[1]);   
            }
        }
    }
    
    /**
     * Same flow as the MP3 download, except that element 1 is a DownloadVideoInfo built by
     * manageDownloadInfoVideo.
     */
    private class DownloadVideoAction
        implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            String URL = null;
            try
            {
                URL = _Browser.getIWebBrowser2().getLocationURL();
            }
            catch ( Exception e )
            {
            }
            
            if ( URL == null )
                return;
            
            Object[] downloadInfo = MediaMediator.instance().manageDownloadInfoVideo(URL);
            if ( downloadInfo != null )
            {
                RemoteMediaInfo mediaInfo = (RemoteMediaInfo)downloadInfo[0];
                _MusicController.download(new MusicMediaDescriptor(mediaInfo.getRemoteID(), 
                        mediaInfo.getName(), "1", 
                        MP3RocketUtils.convertSecondsToTime(mediaInfo.getLength()), 
                        new String[]{"", ""}), (DownloadVideoInfo)downloadInfo[1]);   
            }
        }
    }
    
    /**
     * Mirror of BackAction: moves the index forward and fixes the buttons, then lets the browser
     * step forward.
     */
    private class ForwardAction
        implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            if ( _URLHistory.getNextURL().isLast() )
                _ForwardButton.setEnabled(false);
            
            if ( !_BackButton.isEnabled() )
                _BackButton.setEnabled(true);
            
            try
            {
                _Browser.getIWebBrowser2().GoForward();
            }
            catch ( Exception e )
            {
            }
        }
    }
    
    /**
     * Loads whatever the address field holds. An unchanged address acts as a refresh, and edited
     * text acts as go; updateURL later decides whether a history entry is added.
     */
    private class GoRefreshAction
        implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            navigateBrowser(_URLTextField.getText());
        }
    }
    
    /**
     * Does nothing when the current page is already the home page. Otherwise it flags Home so
     * updateURL appends the home page, disables forward and enables back before loading.
     */
    private class HomeAction
        implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            if ( !_InitialURL.equalsIgnoreCase(_CurrentURL) )
            {
                _LastButtonClicked = UserActions.Home;
                _ForwardButton.setEnabled(false);
                _BackButton.setEnabled(true);
                
                navigateBrowser(_InitialURL);
            }
        }
    }
    
    /**
     * Stops the current load; the button states are not changed.
     */
    private class StopAction
        implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            try
            {
                _Browser.getIWebBrowser2().Stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Enter loads the typed address and, when it differs from _CurrentURL, appends it and disables
     * forward, since a new branch drops the entries ahead. Any other key switches the go/refresh
     * button to Go.
     */
    private class URLKeyAdapter
        extends KeyAdapter
    {
        public void keyTyped(KeyEvent keyPressed)
        {
            if ( keyPressed.getKeyChar() == '\n' )
            {
                navigateBrowser(_URLTextField.getText());
                
                if ( !_URLTextField.getText().equals(_CurrentURL) )
                {
                    _URLHistory.addURL(_URLTextField.getText());
                    _ForwardButton.setEnabled(false);
                }
            }
            else if ( _GoRefreshState == GoRefreshState.Refresh )
            {
                _GoRefreshState = GoRefreshState.Go;
                _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getThemeImage("web_go.png").getImage()));
            }
        }
    }
}
