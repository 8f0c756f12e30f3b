package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.ButtonRow;
import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.IconButton;
import com.torvirex.gnutella.gui.LimeTextField;
import com.torvirex.gnutella.gui.PaddedPanel;
import com.torvirex.gnutella.gui.mediators.IStatusDescriptorObserver;
import com.torvirex.gnutella.gui.mediators.IStatusDescriptorSubject;
import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.mp3.MediaPlayerComponent;
import com.torvirex.gnutella.gui.tables.LimeJTable;
import com.torvirex.gnutella.gui.themes.ThemeFileHandler;
import com.torvirex.gnutella.gui.themes.ThemeMediator;
import com.torvirex.gnutella.gui.themes.ThemeObserver;
import com.torvirex.gnutella.gui.util.MP3RocketUtils;
import com.torvirex.gnutella.settings.SharingSettings;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.limewire.service.ErrorService;

/**
 * The MusicController class controls the music tab of the download window.
 */
public class MusicController implements ThemeObserver, IStatusDescriptorObserver {

    /**
     * Window height above which the divider is placed a fixed distance from the bottom
     */
    private final int DIVIDER_PANE_LOCATION_THRESHOLD = 600;

    /**
     * Main Panel
     */
    private final JPanel _MainPanel = new JPanel();
    private JTabbedPane _SearchSubTab; // Search and Results Panel

    /**
     * Pane Listener
     */
    private final PaneListener _PaneListener = new PaneListener();

    /**
     * Search String Textfield
     */
    private LimeTextField _SearchTextField = new LimeTextField();
    private LimeTextField _URLTextField = new LimeTextField();
    private JSplitPane _MusicSplitPane; // Overall Panel Splitter
    private JPanel _DownloadsPanel;

    /**
     * Downloads Table
     */
    private StatusTableMediator _StatusTable;
    private MusicController _MusicController;

    /**
     * Buttons for Downloads/Playlist Buttons (Cancel, Play/Pause, Settings, Folder, Clear Inactive)
     */
    private ButtonRow _ControlButtonRow;

    /**
     * Objects backing each tab (marker strings, SearchControllers, PreviewControllers), in tab order
     */
    private ArrayList<Object> _TabArray = new ArrayList<Object>();
    private int _DividerLocation = 450;
    private double _DividerLocationPercent = .5;
    private MusicProxy _MediaProxy;
    private StatusDescriptor _PlayingRow;
    private StatusDescriptor _SelectedRow;
    private Timer _TimerPreview = null; //Start Of Music Clip
    private Timer _TimerPoll = null; //Poll Music Clip Progress For Progressbar
    private JLabel _URLTopGraphicLabel = new JLabel();
    private JLabel _URLLeftGraphicLabel = new JLabel();
    private JLabel _URLRightGraphicLabel = new JLabel();
    private JLabel _URLBottomGraphicLabel = new JLabel();
    private JLabel _TopGraphicLabel = new JLabel();
    private JLabel _LeftGraphicLabel = new JLabel();
    private JLabel _RightGraphicLabel = new JLabel();
    private JLabel _BottomGraphicLabel = new JLabel();

    /**
     * Border-Themed Panels
     */
    private JPanel _CageControlPanel;
    private JPanel _URLCageControlPanel;
    private boolean _SearchTextFieldFocusSet = false;
    private SearchController _LastPreviewingSearchController;
    private SearchController _LastSelectedSearchController;
    private static final int NO_ROW_SELECTED = -1;
    private boolean _ShowDiscoveryTab = false;

    /**
     * MusicController Constructor
     */
    public MusicController() {

        /**
         * Reg this as observer to keep track of Theme stuff
         */
        ThemeMediator.addThemeObserver(this);

        /**
         * Populate the Main Panel
         */
        _MusicController = this;
        // The mediator must be initialized with this controller before instance() is called.
        StatusTableMediator.initialize(_MusicController);
        _StatusTable = StatusTableMediator.instance();
        _MainPanel.setLayout(new BorderLayout());

        /**
         * Section 1: Search Panel
         */
        JPanel searchTab = new JPanel();
        searchTab.setLayout(new BorderLayout());

        /**
         * Search Subtab Panel
         */
        _SearchSubTab = new JTabbedPane();
        _SearchSubTab.setPreferredSize(new Dimension(10000, 100));
        _SearchSubTab.addMouseListener(_PaneListener);
        _SearchSubTab.addMouseMotionListener(_PaneListener);
        _SearchSubTab.addChangeListener(_PaneListener);
        searchTab.add(_SearchSubTab, BorderLayout.CENTER); //Nested TabbedPanel
        _SearchTextField.setPreferredSize(new Dimension(310, 28));
        _SearchTextField.setFont(new Font((_SearchTextField.getFont().getName()), Font.PLAIN, 12));
        _SearchTextField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
                //do nothing
            }

            public void keyReleased(KeyEvent e) {
                //do nothing
            }

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    executeSearch("search");
                }
            }
        });
        JButton searchButton = new JButton(GUIMediator.getStringResource("MUSIC_SEARCH_TAB_SEARCH_BUTTON"));
        searchButton.setPreferredSize(new Dimension(100, 28));
        searchButton.addActionListener(new SearchListener("search"));
        searchButton.setFont(new Font((searchButton.getFont().getName()), Font.PLAIN, 12));

        /**
         * Create the GUI Fancy Edges and Things
         */
        double searchBoxLayout[][] = {
            {TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
        };
        JPanel searchBox = new JPanel(new TableLayout(searchBoxLayout));

        /**
         * TOP graphic panel box
         */
        JPanel searchTopPanel = new JPanel();
        searchTopPanel.setLayout(new BoxLayout(searchTopPanel, BoxLayout.PAGE_AXIS));
        _TopGraphicLabel.setIcon(GUIMediator.getThemeImage("music_top_box"));
        searchTopPanel.add(_TopGraphicLabel);
        double searchMiddleLayout[][] = {
            {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
            {TableLayout.FILL}
        };

        /**
         * Middle Three-Part Theme Panel
         */
        JPanel searchMiddlePanel = new JPanel(new TableLayout(searchMiddleLayout));
        _LeftGraphicLabel.setIcon(GUIMediator.getThemeImage("music_left_box"));
        searchMiddlePanel.add(_LeftGraphicLabel, "0, 0");
        double searchControlLayout[][] = {
            {TableLayout.FILL},
            {.35, .30, .30}
        };

        /**
         * Center Panel for Controls
         */
        _CageControlPanel = new JPanel(new TableLayout(searchControlLayout));
        _CageControlPanel.setBackground(ThemeFileHandler.SEARCH_PANEL_BG_1.getValue());
        JLabel searchTitleLabel = new JLabel(GUIMediator.getStringResource("MUSIC_SEARCH_TAB_SEARCH_TITLE"));
        searchTitleLabel.setFont(new Font((searchTitleLabel.getFont().getName()), Font.PLAIN, 17));
        JPanel searchTitlePanel = new JPanel();
        searchTitlePanel.setLayout(new BoxLayout(searchTitlePanel, BoxLayout.PAGE_AXIS));
        searchTitlePanel.setOpaque(false);
        searchTitlePanel.add(Box.createVerticalStrut(7)); //Spacer
        searchTitlePanel.add(searchTitleLabel);
        _CageControlPanel.add(searchTitlePanel, "0, 0, c, c");
        JLabel searchHintsLabel = new JLabel(GUIMediator.getStringResource("MUSIC_SEARCH_TAB_SEARCH_HINTS"));
        searchHintsLabel.setFont(new Font((searchHintsLabel.getFont().getName()), Font.PLAIN, searchHintsLabel.getFont().getSize() + 1));
        JPanel searchHintsPanel = new JPanel();
        searchHintsPanel.setLayout(new BoxLayout(searchHintsPanel, BoxLayout.PAGE_AXIS));
        searchHintsPanel.setOpaque(false);
        searchHintsPanel.add(Box.createVerticalStrut(1)); //Spacer
        searchHintsPanel.add(searchHintsLabel);
        _CageControlPanel.add(searchHintsPanel, "0, 2, c, t");
        FlowLayout searchFieldLayout = new FlowLayout(); //Rearrange Bounds
        searchFieldLayout.setVgap(0); //Needed To Realign Control Correctly
        JPanel searchFieldPanel = new JPanel(searchFieldLayout);
        JLabel rocketLabel = new JLabel();
        rocketLabel.setIcon(GUIMediator.getThemeImage("music_rocket"));
        searchFieldPanel.add(Box.createHorizontalStrut(10)); //Spacer
        searchFieldPanel.add(rocketLabel);
        searchFieldPanel.add(Box.createHorizontalStrut(4)); //Spacer
        searchFieldPanel.add(_SearchTextField);
        searchFieldPanel.add(Box.createHorizontalStrut(3)); //Spacer
        searchFieldPanel.add(searchButton);
        searchFieldPanel.setOpaque(false);
        _CageControlPanel.add(searchFieldPanel, "0, 1");
        searchMiddlePanel.add(_CageControlPanel, "1, 0");
        _RightGraphicLabel.setIcon(GUIMediator.getThemeImage("music_right_box"));
        searchMiddlePanel.add(_RightGraphicLabel, "2, 0");
        JPanel searchBottomPanel = new JPanel();
        searchBottomPanel.setLayout(new BoxLayout(searchBottomPanel, BoxLayout.PAGE_AXIS));
        _BottomGraphicLabel.setIcon(GUIMediator.getThemeImage("music_bottom_box"));
        searchBottomPanel.add(_BottomGraphicLabel);
        searchBox.add(searchTopPanel, "0, 0");
        searchBox.add(searchMiddlePanel, "0, 1");
        searchBox.add(searchBottomPanel, "0, 2");

        /**
         * Middle Description Panel
         */
        final JPanel orPanel = new JPanel();
        JLabel orLabel = new JLabel(GUIMediator.getStringResource("MUSIC_SEARCH_TAB_OR"));
        orLabel.setFont(new Font((orLabel.getFont().getName()), Font.PLAIN, 13));
        orPanel.setLayout(new BorderLayout());
        orPanel.add(orLabel, BorderLayout.CENTER);
        orPanel.add(Box.createHorizontalStrut(309), BorderLayout.WEST); //Alignment
        orPanel.setOpaque(false);

        /**
         * URL Panel
         */
        double urlBoxLayout[][] = {
            {TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}
        };
        final JPanel urlBox = new JPanel(new TableLayout(urlBoxLayout));

        /**
         * TOP graphic panel box
         */
        JPanel urlTopPanel = new JPanel();
        urlTopPanel.setLayout(new BoxLayout(urlTopPanel, BoxLayout.PAGE_AXIS));
        _URLTopGraphicLabel.setIcon(GUIMediator.getThemeImage("music_top_box"));
        urlTopPanel.add(_URLTopGraphicLabel);
        double urlMiddleLayout[][] = {
            {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
            {TableLayout.FILL}
        };

        /**
         * Middle Three-Part Theme Panel
         */
        final JPanel urlMiddlePanel = new JPanel(new TableLayout(urlMiddleLayout));
        double urlControlLayout[][] = {
            {TableLayout.FILL},
            {.50, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
        };

        /**
         * Center Panel for Controls
         */
        _URLCageControlPanel = new JPanel(new TableLayout(urlControlLayout));
        _URLCageControlPanel.setBackground(ThemeFileHandler.SEARCH_PANEL_BG_1.getValue());
        JLabel urlTitleLabel = new JLabel(GUIMediator.getStringResource("MUSIC_SEARCH_TAB_URL_TITLE"));
        urlTitleLabel.setFont(new Font((urlTitleLabel.getFont().getName()), Font.PLAIN, 17));
        JPanel urlTitlePanel = new JPanel();
        urlTitlePanel.setLayout(new BoxLayout(urlTitlePanel, BoxLayout.PAGE_AXIS));
        urlTitlePanel.setOpaque(false);
        urlTitlePanel.add(urlTitleLabel);
        urlTitlePanel.add(Box.createVerticalStrut(5)); //Spacer
        _URLCageControlPanel.add(urlTitlePanel, "0, 1, c, b");
        JButton convertButton = new JButton(GUIMediator.getStringResource("MUSIC_SEARCH_TAB_URL_BUTTON"));
        convertButton.setPreferredSize(new Dimension(100, 28));
        convertButton.addActionListener(new SearchListener("convert"));
        convertButton.setFont(new Font((convertButton.getFont().getName()), Font.PLAIN, 12));
        JPanel urlFieldPanel = new JPanel();
        JLabel urlLabel = new JLabel(GUIMediator.getStringResource("MUSIC_SEARCH_TAB_URL_LABEL"));
        urlLabel.setFont(new Font((urlLabel.getFont().getName()), Font.PLAIN, 14));
        urlFieldPanel.add(Box.createHorizontalStrut(12)); //Spacer
        urlFieldPanel.add(urlLabel);
        urlFieldPanel.add(Box.createHorizontalStrut(4)); //Spacer
        urlFieldPanel.add(_URLTextField);
        _URLTextField.setPreferredSize(new Dimension(310, 28));
        _URLTextField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
                //do nothing
            }

            public void keyReleased(KeyEvent e) {
                //do nothing
            }

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    executeSearch("convert");
                }
            }
        });
        urlFieldPanel.add(Box.createHorizontalStrut(3)); //Spacer
        urlFieldPanel.add(convertButton);
        urlFieldPanel.setOpaque(false);
        _URLCageControlPanel.add(urlFieldPanel, "0, 2");
        JLabel urlInstructionsLabel = new JLabel(GUIMediator.getStringResource("MUSIC_SEARCH_TAB_URL_INSTRUCT"));
        _URLCageControlPanel.add(urlInstructionsLabel, "0, 3, c, t");
        _URLLeftGraphicLabel.setIcon(GUIMediator.getThemeImage("convert_left_box"));
        urlMiddlePanel.add(_URLLeftGraphicLabel, "0, 0");
        urlMiddlePanel.add(_URLCageControlPanel, "1, 0");
        _URLRightGraphicLabel.setIcon(GUIMediator.getThemeImage("convert_right_box"));
        urlMiddlePanel.add(_URLRightGraphicLabel, "2, 0");
        JPanel urlBottomPanel = new JPanel();
        urlBottomPanel.setLayout(new BoxLayout(urlBottomPanel, BoxLayout.PAGE_AXIS));
        _URLBottomGraphicLabel.setIcon(GUIMediator.getThemeImage("music_bottom_box"));
        urlBottomPanel.add(_URLBottomGraphicLabel);
        urlBox.add(urlTopPanel, "0, 0");
        urlBox.add(urlMiddlePanel, "0, 1");
        urlBox.add(urlBottomPanel, "0, 2");

        /**
         * Section 2: Lay-Out Panel
         */
        JPanel layoutPanel = new JPanel();
        double colLayout[][] = {
            {TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL},
            {.125, TableLayout.PREFERRED, .125, .475}
        };
        layoutPanel.setLayout(new TableLayout(colLayout));
        layoutPanel.add(searchBox, "1, 1, c, b"); //Search
        layoutPanel.add(orPanel, "1, 2"); //Info
        layoutPanel.add(urlBox, "1, 3, c, t"); //V-Panel
        // A 1x1 minimum lets the split pane divider move up over the search area instead of being
        // stopped by the layout's preferred size.
        layoutPanel.setMinimumSize(new Dimension(1, 1)); //Force Search tab to be small
        _SearchSubTab.addTab(GUIMediator.getStringResource("MUSIC_SEARCH_TAB_TITLE"), layoutPanel);
        // _TabArray must stay index-aligned with _SearchSubTab. The marker fills slot 0 so that
        // tab index i and _TabArray.get(i) refer to the same tab.
        _TabArray.add("."); //Marker For The Search Tab

        /**
         * Show Discovery Pane
         */
        IDiscoverySettings discoverySettings = MediaMediator.instance().shouldShowDiscoveryTab();
        if (discoverySettings != null) {
            DiscoveryController discoController = new DiscoveryController(discoverySettings, this);
            ThemeMediator.addThemeObserver(discoController);
            _SearchSubTab.addTab(GUIMediator.getStringResource("MUSIC_DISCOVERY_TAB_TITLE"), discoController.getUI());
            // The discovery marker takes slot 1 for the same alignment. getNextTableID skips "."
            // entries when computing IDs.
            _TabArray.add("."); //Marker For The Discovery Tab
            _ShowDiscoveryTab = true;
        }

        /**
         * Section 3: Downloads and Playlist Panel
         */
        _DownloadsPanel = new JPanel();
        _DownloadsPanel.setLayout(new BorderLayout());
        // Zero minimums let the downloads panel collapse fully when the divider is pushed to the
        // bottom.
        _DownloadsPanel.setMinimumSize(new Dimension(0, 0));
        JPanel statusFramePanel = new PaddedPanel(GUIMediator.getStringResource("STATUS_TABLE_FRAME_TITLE"));
        statusFramePanel.setMinimumSize(new Dimension(100, 20));
        statusFramePanel.add(_StatusTable.getScrolledTablePane(), BorderLayout.CENTER);
        _DownloadsPanel.add(statusFramePanel, BorderLayout.CENTER);

        /**
         * Control Underpanel uses the GUI Mediator to Fetch by Key & use several Delegates
         */
        String labelKeys[] = {
            "MUSIC_CANCEL_BUTTON_LABEL",
            "MUSIC_PAUSE_BUTTON_LABEL",
            "MUSIC_SETTINGS_BUTTON_LABEL",
            "MUSIC_MY_FILES_BUTTON_LABEL",
            "MUSIC_CLEAR_INACTIVE_BUTTON_LABEL"};
        String tipKeys[] = {
            "MUSIC_CANCEL_BUTTON_TIP",
            "MUSIC_PAUSE_BUTTON_TIP",
            "MUSIC_SETTINGS_BUTTON_TIP",
            "MUSIC_MY_FILES_BUTTON_TIP",
            "MUSIC_CLEAR_INACTIVE_BUTTON_TIP"};
        // The order must match labelKeys, tipKeys and iconNames. Index 0 is Cancel, 1 is
        // Play/Pause, and 4 is Clear Inactive, and the enable and disable methods rely on these
        // indices.
        ActionListener[] listeners = {
            null,
            null, //Cancel & Play/Pause Listeners Are Set When Enabled
            new SettingsListener(),
            new MyFilesListener(),
            new ClearInactiveListener()};
        String[] iconNames = {
            "DOWNLOAD_KILL",
            "DOWNLOAD_PAUSE",
            "SETTINGS",
            "LIBRARY_EXPLORE",
            "UPLOAD_CLEAR"};
        _ControlButtonRow = new ButtonRow(labelKeys, tipKeys, listeners, iconNames);
        _ControlButtonRow.setButtonEnabled(0, false); //Cancel Not Used On Start
        _ControlButtonRow.setButtonEnabled(1, false); //Play/Pause Not Used On Start
        _ControlButtonRow.setButtonEnabled(4, false); //Clear Inactive Not Used On Start
        JPanel controlPanel = new JPanel();
        controlPanel.setMinimumSize(new Dimension(0, 0));
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.PAGE_AXIS));
        controlPanel.add(_ControlButtonRow);
        _DownloadsPanel.add(controlPanel, BorderLayout.SOUTH);

        /**
         * Now all panels have been completed to contribute to the Main Panel:
         */
        _MusicSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, searchTab, _DownloadsPanel);
        _MusicSplitPane.setContinuousLayout(true);
        _MusicSplitPane.setOneTouchExpandable(true);
        // With weight 1.0, a window resize changes only the search area, and the downloads panel
        // keeps its height.
        _MusicSplitPane.setResizeWeight(1.0); //Search panel takes all extra space during window resize

        /**
         * Hide Downloads Panel Initially
         */
        setDividerToDefault();

        /**
         * Record Users Last Slider Location
         */
        _MusicSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event) {
                // Positions within 7 px of the bottom are not recorded, so a collapsed or hidden
                // divider does not overwrite the last position the user chose.
                if (_MusicSplitPane.getDividerLocation() < (_MusicSplitPane.getHeight() - 7)) {
                    _DividerLocation = _MusicSplitPane.getDividerLocation();
                }
            }
        });
        _MainPanel.add(_MusicSplitPane, BorderLayout.CENTER);

        /**
         * Apply Theme To Tab Cancel Icons
         */
        CancelSearchIconProxy.updateTheme();
        _SearchTextField.addComponentListener(new ComponentListener() {

            public void componentShown(ComponentEvent e) {
            }

            public void componentResized(ComponentEvent e) {
            }

            public void componentMoved(ComponentEvent e) {
                // Focus is requested once, the first time the field is moved into place by layout.
                // The flag stops later moves from taking focus back.
                if (!_SearchTextFieldFocusSet) {
                    _SearchTextFieldFocusSet = true;
                    _SearchTextField.requestFocusInWindow();
                }
            }

            public void componentHidden(ComponentEvent e) {
            }
        });

        /**
         * Create Proxy Linked To This MusicController
         */
        _MediaProxy = new MusicProxy(this);
    }

    /**
     * Return Currently Selected Row Or Playing Song
     */
    public StatusDescriptor getCurrentSelection() {
        if (_SelectedRow == null) {
            return null;
        }

        /**
         * If Not Complete DL, Then Return Downloading Object
         */
        if ((_SelectedRow.getStatusType() == StatusDescriptor.StatusTypes.DOWNLOAD) && (_SelectedRow.isDownloadComplete() == false)) {
            return _SelectedRow;
        }

        /**
         * Typical Selection: Set Selected Descriptor To Be Playing Descriptor and Return It
         */
        _PlayingRow = _SelectedRow;
        return _SelectedRow;
    }

    /**
     * Allows access to the entire Panel
     */
    public JComponent getUI() {
        return _MainPanel;
    }

    /**
     * Updates the theme
     */
    public void updateTheme() {
        CancelSearchIconProxy.updateTheme();
        fixIcons();
        _CageControlPanel.setBackground(ThemeFileHandler.SEARCH_PANEL_BG_1.getValue());
        _URLCageControlPanel.setBackground(ThemeFileHandler.SEARCH_PANEL_BG_1.getValue());
        _URLTopGraphicLabel.setIcon(GUIMediator.getThemeImage("music_top_box"));
        _URLBottomGraphicLabel.setIcon(GUIMediator.getThemeImage("music_bottom_box"));
        _URLLeftGraphicLabel.setIcon(GUIMediator.getThemeImage("convert_left_box"));
        _URLRightGraphicLabel.setIcon(GUIMediator.getThemeImage("convert_right_box"));
        _TopGraphicLabel.setIcon(GUIMediator.getThemeImage("music_top_box"));
        _BottomGraphicLabel.setIcon(GUIMediator.getThemeImage("music_bottom_box"));
        _LeftGraphicLabel.setIcon(GUIMediator.getThemeImage("music_left_box"));
        _RightGraphicLabel.setIcon(GUIMediator.getThemeImage("music_right_box"));

        /**
         * Reset Panel UI
         */
        _MainPanel.invalidate();
    }

    /**
     * Update Tab Title With Specified String
     */
    public void updateTabTitle(String result) {

        /**
         * Set Selected Title To Specified String
         */
        _SearchSubTab.setTitleAt(_SearchSubTab.getSelectedIndex(), result);
    }

    /**
     * Download Selected Discovered MusicMediaDescriptor
     */
    public void download(MusicMediaDescriptor VMD, DownloadInfo di) {
        executeDownload(VMD, di);
    }

    /**
     * Download Selected MusicMediaDescriptor
     */
    public void download(MusicMediaDescriptor MMD, DownloadInfo di, SearchController sc) {
        executeDownload(MMD, di);
    }

    /**
     * Download Selected VMD As Video
     */
    public void download(MusicMediaDescriptor VMD, DownloadVideoInfo VDI) {

        /**
         * Create New Descriptor
         */
        StatusDescriptor descriptor = new StatusDescriptor(VMD.getRemoteID(), VDI.getFilename(), VMD.getLength(), VDI.getFormatExtension(), this); //MusicController is Observer (statusChanged)

        /**
         * Create Row
         */
        _StatusTable.add(descriptor);

        /**
         * Start MediaMediator's Video Download Service
         */
        MediaMediator.instance().downloadVideo(descriptor, VDI);

        /**
         * The table will dynamically enlarge downwards if necessary during download --
         * but the divider location should be set anyway to help the visual
         */
        handleStatusTableSizeChange();
    }

    /**
     * Aborts the download of the currently selected StatusTableDataLine
     */
    public void cancelDownload() {

        /**
         * Stop Download
         */
        MediaMediator.instance().cancelDownloadMP3((StatusDescriptor) ((LimeJTable) _StatusTable.getTable()).getSelectedDataLine().getInitializeObject());

        /**
         * Remove Download From Table
         */
        _StatusTable.removeRow(_SelectedRow);

        /**
         * Handle Aftermath
         */
        handleStatusTableSizeChange();
    }

    /**
     * Aborts the most recently added download
     */
    public void cancelLastDownload() {

        /**
         * Cancels Last Download
         */
        _StatusTable.cancelLastDownload();

        /**
         * Handle Table
         */
        handleStatusTableSizeChange();
    }

    /**
     * This method is called when a download is complete.
     */
    public void downloadComplete(final StatusDescriptor descriptor) {
        // With auto-clear on, every inactive row is removed, which can include the row just
        // completed. Otherwise Clear Inactive is enabled.
        if (SharingSettings.CLEAR_DOWNLOAD.getValue()) {
            clearStatusTable(); //Clear List
        } else {
            enableClearInactiveButton(); //Enable 'Clear Inactive' Button
        }

        /**
         * Do Not Update Item Status If Unselected
         */
        if (_SelectedRow != descriptor) {
            return;
        }

        /**
         * Make Live w/ Complete Info
         */
        enablePlayButton();
        enableMediaCancelButton();
    } //<-- end downloadComplete

    /**
     * Provide preview tab flagged
     */
    public String addPreviewTabFlagged(MusicMediaDescriptor descriptor) {
        return addTabPreview(new PreviewController(descriptor, this), descriptor.getName());
    }

    /**
     * Set A New Tab Designated to Preview Its Allotted Method
     */
    public void addPreviewTab(MusicMediaDescriptor descriptor) {
        addPreviewTabFlagged(descriptor);
    }

    /**
     * Add New Preview Tab Recover
     */
    public void addPreviewTabRecover(String searchText) {
        addTabPreview(new PreviewController(searchText, this), searchText);
    }

    /**
     * Method To Direct Add URL
     */
    public void addPreviewTabURL(String url, String title) {
        addDiscoveryPreviewTab(title, new PreviewController(this, url));
    }

    /**
     * Check to see if is partial login
     */
    public void checkForPartialSignIn(String url) {

        /**
         * Warn If Not A Login URL
         */
        if (MediaMediator.instance().isLoginURL(url) == false) {
            JOptionPane.showMessageDialog(GUIMediator.getAppFrame(), GUIMediator.getStringResource("MUSIC_WARNING_NOT_STAY_SIGNED_IN"), "FreeFox", JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Method to update table height
     */
    public void handleStatusTableSizeChange() {

        /**
         * If no entries, nullify divider
         */
        if (_StatusTable.getSize() > 0) {
            performDividerLocationLogic();
        } else {
            setDividerToDefault();
        }
    }

    /**
     * Enable Cancel Button
     */
    public void enableMediaCancelButton() {
        _ControlButtonRow.setButtonEnabled(0, true);
        JButton button = _ControlButtonRow.getButtonAtIndex(0);

        /**
         * Flush Other Listeners
         */
        for (final ActionListener listener : button.getActionListeners()) {
            // Removing every listener first keeps exactly one action on the button. Without this,
            // each enable call would add another listener, and one click would run them all.
            button.removeActionListener(listener);
        }
        button.addActionListener(new ActionListener() { //Remove selected row if complete

            public void actionPerformed(ActionEvent e) {
                // _SelectedRow is read when the button is clicked, not when it was enabled.
                // handleNoSelection disables this button, so a click assumes a row is selected.
                switch (_SelectedRow.getStatusType()) {
                    case PREVIEW:
                        _MediaProxy.cancelPreview();
                        break;
                    case DOWNLOAD:

                        /**
                         * Kill Playing Song
                         */
                        if (_SelectedRow == _PlayingRow) {
                            _PlayingRow = null;
                        }

                        /**
                         * Clear Download
                         */
                        _StatusTable.removeRow(_SelectedRow);
                        handleStatusTableSizeChange();

                        /**
                         * Notify Context Menu of Update
                         */
                        _MediaProxy.rowsCleared();
                        break;
                }
            }
        });
    }

    /**
     * Enable Cancel Download Button
     */
    public void enableDownloadCancelButton() {

        /**
         * Cancel Button Calls this.cancelDownload
         */
        _ControlButtonRow.setButtonEnabled(0, true);
        JButton button = _ControlButtonRow.getButtonAtIndex(0);
        for (final ActionListener listener : button.getActionListeners()) {
            button.removeActionListener(listener);
        }
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelDownload(); //Properly Handle Download Cancel
            }
        });
    }

    /**
     * Enable the Clear Inactive Button
     */
    public void enableClearInactiveButton() {

        /**
         * Turn On Button
         */
        _ControlButtonRow.setButtonEnabled(4, true);

        /**
         * Notify Controls that the Rows have changed
         */
        _MediaProxy.rowsCleared();
    }

    /**
     * Disable the Clear Inactive Button
     */
    public void disableClearInactiveButton() {

        /**
         * Turn Off Button
         */
        _ControlButtonRow.setButtonEnabled(4, false);
    }

    /**
     * Enable the Play Button
     */
    public void enablePlayButton() {

        /**
         * Enable Play Button
         */
        _ControlButtonRow.setButtonEnabled(1, true);
        JButton button = _ControlButtonRow.getButtonAtIndex(1);
        button.setToolTipText(GUIMediator.getStringResource("MUSIC_PLAY_BUTTON_TIP"));

        /**
         * Remove Previous Listeners
         */
        for (final ActionListener listener : button.getActionListeners()) {
            // Play and Pause share button 1. Replacing its listener, tooltip, text and icon
            // switches the button between the two roles.
            button.removeActionListener(listener);
        }
        button.addActionListener(new ActionListener() {

            /**
             * Technique Allows for Associating Multiple Actions w/ Same Button
             */
            public void actionPerformed(ActionEvent event) {
                MediaMediator.instance().playMedia();
            }
        });
        ((IconButton) button).setTextAndIcon(GUIMediator.getStringResource("LIBRARY_LAUNCH_BUTTON_LABEL"), "LIBRARY_LAUNCH");
    }

    /**
     * Method to Enable The Pause Button
     */
    public void enablePauseButton() {

        /**
         * Enable Pause Button
         */
        _ControlButtonRow.setButtonEnabled(1, true);
        JButton button = _ControlButtonRow.getButtonAtIndex(1);
        button.setToolTipText(GUIMediator.getStringResource("MUSIC_PAUSE_BUTTON_TIP"));

        /**
         * Remove Previous/Conflict Listeners
         */
        for (final ActionListener listener : button.getActionListeners()) {
            button.removeActionListener(listener);
        }
        button.addActionListener(new ActionListener() {

            /**
             * Technique Allows for Associating Multiple Actions w/ Same Button
             */
            public void actionPerformed(ActionEvent event) {

                /**
                 * Toggle Pause/Resume
                 */
                MediaMediator.instance().pauseOrResumeMedia();
            }
        });
        ((IconButton) button).setTextAndIcon(GUIMediator.getStringResource("MUSIC_PAUSE_BUTTON_LABEL"), "DOWNLOAD_PAUSE");
    }

    /**
     * Method to Disable the Play/Pause Button
     */
    public void disablePlayPauseButton() {
        _ControlButtonRow.setButtonEnabled(1, false);
    }

    /**
     * Method to Disable the Cancel Button
     */
    public void disableCancelButton() {
        _ControlButtonRow.setButtonEnabled(0, false);
    }

    /**
     * Play Completed File
     */
    public void playCompletedDownload(StatusDescriptor descriptor) {

        /**
         * Select Completed Download
         */
        _StatusTable.setSelectedStatusDescriptor(descriptor);
        _MediaProxy.downloadWindowPlay();
    }

    /**
     * Method to create a new Preview Status Row
     */
    public void startNewPreview(StatusDescriptor descriptor) {

        /**
         * Close Preview Line On Complete via StatusChanged
         */
        descriptor.addObserver(this);

        /**
         * Create Row
         */
        _StatusTable.addPreviewRow(descriptor);
        handleStatusTableSizeChange();

        /**
         * Enable Pause/Play Functionality
         */
        enablePauseButton();
        enableMediaCancelButton();

        /**
         * Set Timers
         */
        if (_TimerPreview != null) { //If There's Already A Timer Running...

            /**
             * Halt It For New Song Request
             */
            _TimerPreview.stop();
        }

        /**
         * Create New Timer That Fires Almost Immediately
         */
        _TimerPreview = new Timer(1000000, new PreviewMusicAction(descriptor));
        _TimerPreview.setInitialDelay(1);
        _TimerPreview.start();

        /**
         * Poll Progress Every Second
         */
        if (_TimerPoll != null) { //If There's Already A Timer Running...

            /**
             * Halt It For New Song Request
             */
            _TimerPoll.stop();
        }

        /**
         * Create New Poller
         */
        _TimerPoll = new Timer(1000, new PollPreviewProgressAction(descriptor.getName()));
    }

    /**
     * Called from StatusTableMediator upon a row being selected
     */
    public void handleStatusTableRowSelection(StatusDescriptor descriptor) {
        // The descriptor must not be null, because its type is switched on below.
        _SelectedRow = descriptor;

        /**
         * Notify Proxy Of Selection
         */
        _MediaProxy.handleMusicControllerRowSelect();

        /**
         * Fix Buttons Based Upon StatusDescriptor Type
         */
        switch (descriptor.getStatusType()) {
            case PREVIEW:
                if (descriptor.getPreviewPlayStatus() == StatusDescriptor.PlayStatus.PLAYING) { //Currently Playing, So Enable Pause
                    enablePauseButton();
                } else {
                    enablePlayButton();
                }
                enableMediaCancelButton();
                break;
            case DOWNLOAD:
                if (descriptor.isDownloadComplete()) {
                    enablePlayButton();
                    enableMediaCancelButton();
                } else {
                    disablePlayPauseButton();
                    enableDownloadCancelButton();
                }
                break;
        }

        /**
         * Clear Other Tables
         */
        for (Object tab : _TabArray) {
            // Selecting a status row clears every search-tab selection, so at most one table holds
            // a selection.
            if (tab instanceof SearchController) {
                ((SearchController) tab).clearSelection();
            }
        }
    }

    /**
     * Handle Selecting A Row In A Search Tab
     */
    public void handleSearchControllerRowSelection(SearchController controller) {

        /**
         * Remove Selection
         */
        _StatusTable.handleNoSelection();

        /**
         * Clear Other Tables & Their Selected Rows
         */
        for (Object tab : _TabArray) {
            // Clears every search tab except the one being selected in. Identity comparison is
            // used.
            if ((tab instanceof SearchController) && (controller != tab)) {
                ((SearchController) tab).clearSelection();
            }
        }
    }

    /**
     * Called When Row Unselected
     */
    public void handleNoSelection() {

        /**
         * Disable Download Buttons
         */
        disableCancelButton();
        disablePlayPauseButton();
        _SelectedRow = null;

        /**
         * Link to Proxy
         */
        if (_MediaProxy != null) {
            // _MediaProxy is assigned only at the end of the constructor, so a call that arrives
            // while the status table is being set up finds it null.
            _MediaProxy.handleNoSelection();
        }
    }

    /**
     * Check If Row Is Selected
     */
    public boolean isRowSelected() {
        return (_SelectedRow != null);
    }

    /**
     * Add A Flagged Preview
     */
    public void addFlaggedPreview(final MusicMediaDescriptor Previewable) {

        /**
         * Size Table
         */
        handleStatusTableSizeChange();
        // The music window is shown first, and the tab is added later on the event thread.
        // addPreviewTabFlagged returns null when the tab cap is reached.
        GUIMediator.instance().setWindow(GUIMediator.Tabs.MUSIC);

        /**
         * Add Tab On The Event Dispatch Thread
         */
        GUIMediator.safeInvokeLater(new Runnable() {

            public void run() {
                checkForPartialSignIn(addPreviewTabFlagged(Previewable));
            }
        });
    }

    /**
     * Play Or Pause The Selected Row
     */
    public void handleAction() {
        if (_SelectedRow == null) {
            return;
        }

        /**
         * Determine Type: Fire Appropriate Effect
         */
        switch (_SelectedRow.getStatusType()) {
            case PREVIEW:
                if (_SelectedRow.getPreviewPlayStatus() == StatusDescriptor.PlayStatus.PLAYING) {

                    /**
                     * Currently Playing, So Pause
                     */
                    MediaMediator.instance().pauseOrResumeMedia();
                } else {

                    /**
                     * Currently Paused --> Play
                     */
                    MediaMediator.instance().playMedia();
                }
                break;
            case DOWNLOAD:
                if (_SelectedRow.isDownloadComplete()) {

                    /**
                     * Play Complete Download
                     */
                    MediaMediator.instance().playMedia();
                }
        }
    }

    /**
     * Observer Reply = Preview Play Status Has Changed
     */
    public void statusChanged(final IStatusDescriptorSubject SubjectObject) {
        final StatusDescriptor SubjectDescriptor = (StatusDescriptor) SubjectObject.getStatusDescriptor();
        switch (SubjectDescriptor.getPreviewPlayStatus()) {
            case PLAYING:

                /**
                 * Resume Polling Progress
                 */
                _TimerPoll.restart();

                /**
                 * Update Highlighted Row & GUI If Highlighted
                 */
                if (_SelectedRow == SubjectDescriptor) {
                    enablePauseButton();
                    enableMediaCancelButton();
                }
                break;
            case NONE:

                /**
                 * Stop Observing The Descriptor On A Separate Thread
                 */
                new Thread(new Runnable() {

                    public void run() {

                        /**
                         * Disconnect From Descriptor So GCollect Removes Memory Space
                         */
                        SubjectDescriptor.removeObserver(MusicController.this);
                    }
                }).start();

                /**
                 * Stop Polling
                 */
                _TimerPoll.stop();

                /**
                 * Completed, Remove from Table
                 */
                _StatusTable.removeRow(SubjectDescriptor);
                handleStatusTableSizeChange(); //Resize Table
                break;
            case PAUSED:
            case COMPLETED:

                /**
                 * Stop Polling
                 */
                _TimerPoll.stop();

                /**
                 * Update Highlighted Row & GUI If Highlighted
                 */
                if (_SelectedRow == SubjectDescriptor) {
                    enablePlayButton();
                    enableMediaCancelButton();
                    break;
                }
                break;
        }
    }

    /**
     * Select Next Row
     */
    public void selectNextRowFromCurrentSelection() {
        // _SelectedRow must not be null here, because its type is read before any other check.
        switch (_SelectedRow.getStatusType()) {
            case PREVIEW:
                _MediaProxy.nextOnPreview();
                break;
            case DOWNLOAD:
                if (!isRowSelected()) {
                    iterateNext(NO_ROW_SELECTED);
                    return;
                }
                // Starts from the selected index and moves to the next completed download,
                // wrapping to the top.
                iterateNext(_StatusTable.getSelectedRowIndex());
                break;
        }
    }

    /**
     * Select Previous Row
     */
    public void selectPreviousRowFromCurrentSelection() {
        switch (_SelectedRow.getStatusType()) {
            case PREVIEW:
                _MediaProxy.previousOnPreview();
                break;
            case DOWNLOAD:
                if (!isRowSelected()) {
                    iteratePrevious(NO_ROW_SELECTED);
                    return;
                }
                iteratePrevious(_StatusTable.getSelectedRowIndex());
                break;
        }
    }

    /**
     * Select Next Row (Moves To Row #1 If End Of List)
     */
    public void selectNextRowFromCurrentPlaying() {
        if (_PlayingRow == null) {
            return;
        }
        switch (_PlayingRow.getStatusType()) {
            case PREVIEW:
                _MediaProxy.nextOnPreview();
                break;
            case DOWNLOAD:
                // Moves on from the playing row's position, not from the selection.
                iterateNext(_StatusTable.getRowIndexAt(_PlayingRow));
                break;
        }
    }

    /**
     * Select Previous Row (Moves To Final Row If Start Of List)
     */
    public void selectPreviousRowFromCurrentPlaying() {
        if (_PlayingRow == null) {
            return;
        }
        switch (_PlayingRow.getStatusType()) {
            case PREVIEW:
                _MediaProxy.previousOnPreview();
                break;
            case DOWNLOAD:
                iteratePrevious(_StatusTable.getRowIndexAt(_PlayingRow));
                break;
        }
    }

    /**
     * Make Searchcontroller Visible
     */
    public void makeSearchControllerVisible(SearchController controller) {
        for (int i = 0; i < _TabArray.size(); i++) {
            // Compared by identity. Index i is also the tab index because _TabArray mirrors the
            // tab order.
            if (controller == _TabArray.get(i)) { //Order Matches Tab Order
                _SearchSubTab.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Check If Contains
     */
    public boolean hasStatusDescriptor(StatusDescriptor descriptor) {
        // Identity lookup with a linear scan; an equal but separate descriptor is not found.
        for (int i = 0; i < _StatusTable.getSize(); i++) {
            if (descriptor == _StatusTable.getStatusDescriptorAtRowIndex(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Executes a music search or a URL conversion, depending on the button
     * that triggered it, and adds the resulting tab or download.
     */
    private void executeSearch(String button) {

        /**
         * Support Currently Hovering Search Box
         */
        try {
            // If the pointer rests over the search field, it is moved down by the field's height.
            // Any failure, such as a missing pointer or no Robot support, is ignored, and the
            // search continues.
            Point mousePos = MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen(mousePos, _SearchTextField);
            if (_SearchTextField.contains(mousePos)) {
                Robot autoMouse = new Robot();

                /**
                 * Move Mouse To Below The Search Box
                 */
                autoMouse.mouseMove(MouseInfo.getPointerInfo().getLocation().x, MouseInfo.getPointerInfo().getLocation().y + _SearchTextField.getHeight());
            }
        } /**
         * Cannot Use Getting Local Location For Whatever Reason
         */
        catch (Exception e) {
        }

        /**
         * Create Waiting Cursor
         */
        GUIMediator.instance().setAppCursor(Cursor.WAIT_CURSOR);

        /**
         * Begin Try
         */
        try {
            String text = null;
            // Any value other than "search" reads the URL field.
            if (button.equals("search")) {
                text = _SearchTextField.getText(); //Assume Search
            } else {
                text = _URLTextField.getText(); //Else Convert
            }
            MediaMediator mediator = MediaMediator.instance();

            /**
             * Determine if URL or Search Text
             */
            if (mediator.determineURLOrSearchText(text) == true) { //URL

                /**
                 * Determine Download URL or Invalid Format
                 */
                if (mediator.determineRemoteIDExists(text) == false) { //Quick Format Check
                    // A URL without a recognisable remote ID returns without a message. The
                    // finally block still restores the cursor.
                    return;
                }

                /**
                 * Format URL To Request Value Used By YouTube
                 */
                text = mediator.formatURLYouTube(text);

                /**
                 * Get Remote Media Info For URL
                 */
                RemoteMediaInfo remoteInfo = null;
                // At most two lookups are made. The second happens only when the first returned
                // null and cookies were off. setUseCookies(true) is left on for later requests.
                for (int i = 0; i < 2; i++) {
                    remoteInfo = mediator.getRemoteMediaInfo(text);

                    /**
                     * If Info Found Or Already Using Cookies, Then Break
                     */
                    if ((remoteInfo != null) || (mediator.getUseCookies() == true)) {
                        break;
                    }

                    /**
                     * Set & Reloop
                     */
                    mediator.setUseCookies(true);
                }

                /**
                 * No Info: Check Whether The URL Is Flagged
                 */
                String flaggedURL = null; //Local Variable
                // Still null after both attempts. A flagged URL opens in a preview tab; anything
                // else shows the invalid-URL message.
                if (remoteInfo == null) {
                    flaggedURL = mediator.isURLFlagged(text);

                    /**
                     * Provide Coverage For Flagged Requests
                     */
                    if (flaggedURL != null) {

                        /**
                         * Open Flagged URL In Preview Tab
                         */
                        checkForPartialSignIn(addPreviewTabFlagged(new MusicMediaDescriptor(flaggedURL, GUIMediator.getStringResource("MUSIC_SUBTAB_FLAGGED_TITLE"), "0", "0", new String[]{"", ""})));

                        /**
                         * Clear Boxes
                         */
                        _SearchTextField.setText("");
                        _URLTextField.setText("");
                        return;
                    }

                    /**
                     * Otherwise Actually Fail
                     */
                    JOptionPane.showMessageDialog(GUIMediator.getAppFrame(), GUIMediator.getStringResource("MUSIC_WARNING_VIDEO_URL_INVALID"), "FreeFox", JOptionPane.PLAIN_MESSAGE);
                    return;
                }

                /**
                 * Get New Filename From User
                 */
                DownloadInfo downloadInfo = mediator.showDownloadMP3Dialog(remoteInfo.getName());
                // A null result means the dialog produced no download, and nothing is started.
                // Both fields are still cleared below.
                if (downloadInfo != null) {
                    executeDownload(new MusicMediaDescriptor(remoteInfo.getRemoteID(), remoteInfo.getName(), "1", MP3RocketUtils.convertSecondsToTime(remoteInfo.getLength()), new String[]{"", ""}), downloadInfo);
                }
            } else { //Search

                /**
                 * Stop Excessive Tab Requests
                 */
                if (_TabArray.size() >= 21) {
                    JOptionPane.showMessageDialog(GUIMediator.getAppFrame(), GUIMediator.getStringResource("MUSIC_WARNING_TOO_MANY_TABS"), "FreeFox", JOptionPane.PLAIN_MESSAGE);
                    return;
                }

                /**
                 * Clean Search String and Return If None Remain
                 */
                String cleanedText = mediator.removeDMCAPhrases(text);
                // Returns when nothing is left after cleaning. The typed text stays in the field.
                if (cleanedText.equals("")) {
                    return;
                }

                /**
                 * Send Search Text To Search Services For Lookup
                 */
                List results = mediator.searchMusic(cleanedText);
                /**
                 * Continue on GUI Success w/ Fault Recovery Handing
                 */
                if (results == null) {

                    /**
                     * Add Retry Tab & Clear Text Boxes
                     */
                    addPreviewTabRecover(cleanedText);
                    _SearchTextField.setText("");
                    _URLTextField.setText("");
                    return; //Abort
                }

                /**
                 * Shorten Long Tab Titles
                 */
                String tabTitle;
                // Titles longer than 30 characters are cut to 27 characters plus "...", exactly
                // 30: a 35-character search becomes 30.
                if (cleanedText.length() > 30) {
                    tabTitle = cleanedText.substring(0, 27) + "...";
                } else {
                    tabTitle = cleanedText;
                }

                /**
                 * Get ID For New Search Tab
                 */
                String tableID = getNextTableID();

                /**
                 * Create ResultTable from Received Results
                 */
                SearchController controller = new SearchController(cleanedText, results, _MusicController, tableID, _MediaProxy);
                _SearchSubTab.addTab(tabTitle, CancelSearchIconProxy.createSelected(), controller.getUI());
                _TabArray.add(controller);
                // New tabs are always appended at the end, matching _TabArray.add, and then
                // selected.
                _SearchSubTab.setSelectedIndex(_SearchSubTab.getTabCount() - 1); //Last Index
            }
            // Both fields are cleared even though only one of them was read.
            _SearchTextField.setText("");
            _URLTextField.setText(""); //Clear Search String After Search
        } catch (final Exception e) {
            // Any exception is reported. The finally block restores the default cursor on every
            // exit, including the early returns.
            ErrorService.error(e, "Unhandled exception.");
        } finally {

            /**
             * Remove Wait and Restore To Proper Use
             */
            GUIMediator.instance().setAppCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * Method To Get Tab Index At Point
     */
    private int getIndexForPoint(final int x, final int y) {
        // Returns -1 when the point is over no tab.
        return _SearchSubTab.getUI().tabForCoordinate(_SearchSubTab, x, y);
    }

    /**
     * Method To Remove Tab At Index
     */
    private void killSearchAtIndex(int indexToKill) {

        /**
         * Failsafe Catch
         */
        try {
            /**
             * Identify Object @ Index
             */
            if (_TabArray.get(indexToKill) instanceof PreviewController) {
                ((PreviewController) _TabArray.get(indexToKill)).killPreview(); //Cancel Active Retrieval
            } else if (_TabArray.get(indexToKill) instanceof SearchController) {
                SearchController controller = (SearchController) _TabArray.get(indexToKill);

                /**
                 * Unlink Play State References
                 */
                if (_LastPreviewingSearchController == controller) {
                    _LastPreviewingSearchController = null;
                }
                if (_LastSelectedSearchController == controller) {
                    _LastSelectedSearchController = null;
                }

                /**
                 * Release SearchController
                 */
                controller.dispose();
            }

            /**
             * Remove Tab Entry And Tab
             */
            _TabArray.remove(indexToKill);
            _SearchSubTab.removeTabAt(indexToKill);
        } catch (IllegalArgumentException e) {
            /**
             * Ignore Invalid Tab Index
             */
        }

        /**
         * Fix Tabbed Icons
         */
        fixIcons();
    }

    /**
     * Utility to apply/remove the kill-icon from each tab
     */
    private void fixIcons() {

        /**
         * Enforce Highlighted If Tab Selected
         */
        int mIndex = _SearchSubTab.getSelectedIndex();

        /**
         * Cycle Through All Tabs (Skip Search & Discovery Tab)
         */
        for (int i = 1, max = _SearchSubTab.getTabCount(); i < max; i++) {
            // Tab 0 is always skipped because the loop starts at 1; tab 1 is skipped only when the
            // discovery tab exists. With discovery shown, tabs 0 and 1 never get an icon; without
            // it, tab 1 is a closable tab like the rest.
            if (((i == 1) & _ShowDiscoveryTab) == false) {
                // Only the selected closable tab carries the cancel icon and the others get none.
                // A click can only close a tab whose icon is a CancelSearchIconProxy, so in
                // practice only the selected tab can be closed, and the search and discovery tabs
                // never can.
                _SearchSubTab.setIconAt(i, (i == mIndex) ? CancelSearchIconProxy.createSelected() : null);
            }
        }
    }

    /**
     * This method determines the result table ID for a new search tab.
     */
    private String getNextTableID() {

        /**
         * All IDs Concatenated
         */
        StringBuilder ID = new StringBuilder();

        /**
         * Get Current Maximum TID
         */
        int TID = 0;
        for (Object entry : _TabArray) {

            /**
             * If, Indeed, Was Searchcontroller
             */
            if (entry instanceof SearchController) {
                entry = ((SearchController) entry).getResultTableID();
            }

            /**
             * Piece ID Together
             */
            if (entry instanceof String) {

                /**
                 * Add To List
                 */
                ID.append(entry);
                // Marker entries "." are appended to the concatenation but never parsed. Other IDs
                // are parsed with their dots removed, and the highest value is kept in TID.
                if ((((String) entry).equals(".")) || (Integer.parseInt(((String) entry).replace(".", "")) <= TID)) { //Do Nothing
                } else {
                    TID = Integer.parseInt(((String) entry).replace(".", ""));
                /**
                 * Set New Id If Higher
                 */
                }
            }
        }

        /**
         * Return Next ID Or Reuse A Free One
         */
        String nextID = null;
        // While the highest ID is 20 or less, the next ID is one above it, so a highest ID of 7
        // gives "8". Past 20, the first of 1..19 that does not appear as "." + n + "." in the
        // concatenation is reused.
        if ((TID + 1) > 20) {
            nextID = ID.toString();

            /**
             * Find The First Unused ID Below 20
             */
            for (int candidate = 1; candidate < 20; candidate++) {

                /**
                 * If Not Found, Then Assign & Leave
                 */
                if (ID.toString().contains("." + candidate + ".") == false) {
                    nextID = candidate + "";
                    break;
                }
            }
        } else {
            nextID = (TID + 1) + "";
        }

        /**
         * Return the new ID
         */
        return nextID;
    }

    /**
     * Method to keep _Divider at 10000 to "hide" panel
     */
    private void setDividerToDefault() {
        // 10000 exceeds any normal pane height, so the divider ends up at the bottom and the
        // downloads panel is hidden. _DividerLocation is also set directly, because the listener
        // below ignores positions near the bottom.
        _MusicSplitPane.setDividerLocation(10000);
        _DividerLocation = 10000;
    }

    /**
     * Clears the Table of inactive rows
     */
    private void clearStatusTable() {

        /**
         * Clear Non Active Rows
         */
        _StatusTable.clearInactive();

        /**
         * Fix Special Conditions
         */
        handleStatusTableSizeChange();
    }

    /**
     * Performs the actual downloading
     */
    private void executeDownload(MusicMediaDescriptor mMD, DownloadInfo mDL) {

        /**
         * Create New Descriptor
         */
        StatusDescriptor descriptor = new StatusDescriptor(mMD.getRemoteID(), mDL.getFilename(), mMD.getLength(), "mp3", this); //MusicController is Observer (statusChanged)

        /**
         * Create Row
         */
        _StatusTable.add(descriptor);

        /**
         * Start MediaMediator's Mp3 Download Service
         */
        MediaMediator.instance().downloadMP3(descriptor, mDL);

        /**
         * The table will dynamically enlarge downwards if necessary during download --
         * but the divider location should be set anyway to help the visual
         */
        handleStatusTableSizeChange();
    }

    /**
     * Method to Manage Resizing
     */
    private void performDividerLocationLogic() {

        /**
         * Fetch GUI Dimensions
         */
        double WindowHeight = GUIMediator.getAppSize().getHeight();
        // Uses the application window height, not the split pane height. Above 600 px the divider
        // sits 325 px above the window height: 800 gives 475.
        if (WindowHeight > DIVIDER_PANE_LOCATION_THRESHOLD) {
            _DividerLocation = (int) (WindowHeight - 325);
            _MusicSplitPane.setDividerLocation(_DividerLocation);
        } else if ((DIVIDER_PANE_LOCATION_THRESHOLD >= WindowHeight) && (WindowHeight >= 300)) {
            // Linear between 300 and 600 px. 300 gives 0.22 and 600 gives 0.70, so the proportion
            // passed to setDividerLocation(double) stays inside 0..1.
            _DividerLocationPercent = (0.0016 * WindowHeight - 0.26);
            _MusicSplitPane.setDividerLocation(_DividerLocationPercent);
        } else {
            // Below 300 px the proportion is fixed at 0.22, which matches the linear formula's
            // value at 300.
            _DividerLocationPercent = (0.22);
            _MusicSplitPane.setDividerLocation(_DividerLocationPercent);
        }
    }

    /**
     * Add A Tab For Music Preview
     */
    private String addTabPreview(final PreviewController controller, String title) {

        /**
         * Pause Activity
         */
        MediaMediator.instance().pauseAllPlayers();

        /**
         * Stop Excessive Tab Requests
         */
        if (_TabArray.size() >= 21) {
            // The same 21-entry cap applies to search tabs. All players are paused before this
            // check, so they are paused even when the tab is refused and null is returned.
            JOptionPane.showMessageDialog(GUIMediator.getAppFrame(), GUIMediator.getStringResource("MUSIC_WARNING_TOO_MANY_TABS"), "FreeFox", JOptionPane.PLAIN_MESSAGE);
            return null;
        }

        /**
         * Shorten Long Tab Titles
         */
        if (title.length() > 30) {
            title = title.substring(0, 27) + "...";
        }

        /**
         * Create New Preview Tab
         */
        _SearchSubTab.addTab(title, CancelSearchIconProxy.createSelected(), controller.getUI());
        _TabArray.add(controller);
        // Navigation starts only after the tab and its _TabArray entry exist. Its result is
        // returned to the caller.
        String result = controller.navigate();

        /**
         * Focus
         */
        _SearchSubTab.setSelectedIndex(_SearchSubTab.getTabCount() - 1);
        return result;
    }

    /**
     * Add Discovery Tab URL
     */
    private void addDiscoveryPreviewTab(String title, final PreviewController controller) {

        /**
         * Shorten Long Tab Titles
         */
        if (title.length() > 30) {
            title = title.substring(0, 27) + "...";
        }

        /**
         * Create New Preview Tab
         */
        _SearchSubTab.addTab(title, CancelSearchIconProxy.createSelected(), controller.getUI());
        _TabArray.add(controller);
        _SearchSubTab.setSelectedIndex(_SearchSubTab.getTabCount() - 1);

        /**
         * Navigate Once The Tab Is Shown
         */
        GUIMediator.instance().setAppCursor(Cursor.WAIT_CURSOR);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                controller.navigateURL();
            }
        });
    }

    /**
     * Method to Iterate To Next Completed Row
     */
    private void iterateNext(int nextRow) {
        // At most getSize() rows are checked, so a table with no completed download leaves the
        // selection unchanged, and an empty table does nothing. Starting from NO_ROW_SELECTED (-1)
        // checks row 0 first. From row 2 of 3, it checks 0, 1, then 2.
        for (int i = 0; i < _StatusTable.getSize(); i++) { //Loop Once And Try To Find Next ("i" safeguards through (getSize()))

            /**
             * Cycle Rows
             */
            nextRow += 1;

            /**
             * Wrap To Start
             */
            if (nextRow == _StatusTable.getSize()) {
                nextRow = 0;
            }

            /**
             * Verify Have Download And Is Not In Progress Else Loop
             */
            if (_StatusTable.getStatusDescriptorAtRowIndex(nextRow).isDownloadComplete() == true) {
                _StatusTable.setSelectedRow(nextRow);
                break; //Leave Loop
            }
        }
    }

    /**
     * Method to Iterate to Previous Completed Row
     */
    private void iteratePrevious(int rowID) {
        // Starting from -1 wraps straight to the last row. From row 0 of 3, it checks 2, 1, then
        // 0.
        for (int i = 0; i < _StatusTable.getSize(); i++) { //Loop Once And Try To Find Previous ("i" safeguards through (getSize()))
            /**
             * Cycle Rows
             */
            rowID -= 1;

            /**
             * Wrap To End
             */
            if (rowID < 0) {
                rowID = _StatusTable.getSize() - 1; //End of List
            }

            /**
             * Verify Have Download And Is Not In Progress Else Loop
             */
            if (_StatusTable.getStatusDescriptorAtRowIndex(rowID).isDownloadComplete()) {
                _StatusTable.setSelectedRow(rowID);
                break; //Leave Loop
            }
        }
    }

    /**
     * Button Listener For Clear Inactive
     */
    private class ClearInactiveListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            clearStatusTable();
        }
    }

    /**
     * Button Listener For MyFiles
     */
    private class MyFilesListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            GUIMediator.launchExplorer(SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue());
        }
    }

    /**
     * Listener For Tab Clicks, Hovering And Selection Changes
     */
    private class PaneListener implements MouseListener, MouseMotionListener, ChangeListener {

        /**
         * Memorize Last Index
         */
        private int _LastIDX = -1;

        /**
         * Mouse Pressed Listener
         */
        public void mousePressed(MouseEvent event) {

            /**
             * Handle Left Clicks Only
             */
            if (SwingUtilities.isLeftMouseButton(event)) {
                int index = shouldKillIndex(event.getX(), event.getY());

                /**
                 * Kill Tab @ Index
                 */
                if (index != -1) {
                    // The armed index is cleared before the tab is removed. Otherwise resetIcon
                    // could later set an icon on whichever tab shifted into that index.
                    _LastIDX = -1; //Stop Visual Persist

                    /**
                     * Kill Tab @ Index
                     */
                    killSearchAtIndex(index);
                }

                /**
                 * Fix Tab Icons (Active/Preview/OnTab)
                 */
                if (index == -1) {
                    // The null event is never read, because stateChanged only calls fixIcons.
                    stateChanged(null); //Dummy Call
                }

                /**
                 * Resize Divider Location If Selected
                 */
                if ((_TabArray.get(_SearchSubTab.getSelectedIndex()) instanceof SearchController) && (_StatusTable.getSize() > 0)) {
                    performDividerLocationLogic(); //Resize
                }
            }
        }

        /**
         * Mouse Moved Listener
         */
        public void mouseMoved(MouseEvent event) {

            /**
             * Armed Check (Will Return IDX If Found)
             */
            int aIDX = shouldKillIndex(event.getX(), event.getY());

            /**
             * Reset Previous If Not Same Tab
             */
            if ((aIDX != _LastIDX) && (_LastIDX != -1)) {
                // When the pointer leaves an armed icon or moves to another tab's icon, the
                // previously armed tab goes back to its normal icon.
                resetIcon();
            }

            /**
             * Update Icon
             */
            if (aIDX != -1) {
                // Arming requires shouldKillIndex to have found a cancel icon there already, so
                // only tabs that already show one can become armed.
                _SearchSubTab.setIconAt(aIDX, CancelSearchIconProxy.createArmed());
                _LastIDX = aIDX; //Keep Record
            }
        }

        /**
         * Returns the index of the tab whose cancel icon is at the point, else -1
         */
        private int shouldKillIndex(int x, int y) {
            int ind = getIndexForPoint(x, y);

            /**
             * If Armed Return Index, Else Return -1
             */
            if (ind != -1) {

                /**
                 * Check Icon Of Tab Under Point
                 */
                Icon icon = _SearchSubTab.getIconAt(ind);
                // instanceof already rejects null, so the first test adds nothing. shouldKill
                // decides whether the point falls on the cancel part of the icon.
                if ((icon != null) && (icon instanceof CancelSearchIconProxy) && ((CancelSearchIconProxy) icon).shouldKill(x, y)) {
                    return ind;
                }
            }

            /**
             * Return Default
             */
            return -1;
        }

        private void resetIcon() {

            /**
             * Bounds Check Against Tab Removal
             */
            if ((_LastIDX != -1) && (_LastIDX < _SearchSubTab.getTabCount())) {

                /**
                 * If IDX == Index, Then Use Selected Instead
                 */
                if (_LastIDX == _SearchSubTab.getSelectedIndex()) {
                    _SearchSubTab.setIconAt(_LastIDX, CancelSearchIconProxy.createSelected());
                } else {
                    _SearchSubTab.setIconAt(_LastIDX, null);
                }

                /**
                 * Reset For Next Arm Trigger
                 */
                _LastIDX = -1;
            }
        }

        /**
         * Methods Not Used
         */
        public void mouseClicked(MouseEvent event) {
        }

        public void mouseReleased(MouseEvent event) {
        }

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {

            /**
             * Reset Last Armed Icon
             */
            resetIcon();
        }

        public void mouseDragged(MouseEvent event) {
        }

        /**
         * State Changed
         */
        public void stateChanged(ChangeEvent e) {
            fixIcons();
        }
    }

    /**
     * Polls Preview Progress And Scrolls The Preview Name In The Progress Bar
     */
    private class PollPreviewProgressAction implements ActionListener {

        String _PreviewText;

        public PollPreviewProgressAction(String previewName) {
            // The " *** " suffix separates the end of the name from its start as the text rotates.
            // For example, "ab" becomes "ab.mp3 *** ".
            _PreviewText = previewName + ".mp3 *** ";
        }

        public void actionPerformed(ActionEvent event) {

            /**
             * Update Text If Poll Successful
             */
            if (MediaMediator.instance().pollPreviewProgress() == true) {

                /**
                 * Set Text
                 */
                String text = null;
                // Shows a window of at most 20 characters. Shorter texts are shown whole.
                if (_PreviewText.length() < 20) {
                    text = _PreviewText;
                } //Set Text
                else {
                    text = _PreviewText.substring(0, 20);
                }
                MediaPlayerComponent.getInstance().setProgressBarString(text);

                /**
                 * Cycle String After Update
                 */
                rollText();
            }
        }

        /**
         * Rotate Preview Text
         */
        private void rollText() {
            // Rotates left by one character per poll, so "ab.mp3 *** " becomes "b.mp3 *** a". The
            // length never changes.
            _PreviewText = _PreviewText.substring(1) + _PreviewText.substring(0, 1);
        }
    }

    /**
     * Starts The Preview, Retrying Once With Cookies
     */
    private class PreviewMusicAction implements ActionListener {

        private StatusDescriptor _Descriptor;

        public PreviewMusicAction(StatusDescriptor descriptor) {
            _Descriptor = descriptor;
        }

        public void actionPerformed(ActionEvent event) {
            // The timer is stopped and cleared before previewing, so it fires only once. This also
            // lets startNewPreview see null once the preview has begun.
            _TimerPreview.stop();

            /**
             * Set to Null For GCollect
             */
            _TimerPreview = null;
            // At most two attempts are made. A null result means the preview was not flagged, and
            // the loop stops. A flagged result with cookies off turns cookies on and retries. With
            // cookies already on, the preview is cancelled and a flagged preview tab is opened
            // instead. Cookies stay on afterwards.
            for (int i = 0; i < 2; i++) { //Preview attempts
                MusicMediaDescriptor flaggedDescriptor = MediaMediator.instance().previewMusic(_Descriptor);
                if (flaggedDescriptor == null) {
                    break;
                }
                if (MediaMediator.instance().getUseCookies()) {

                    /**
                     * Kill Playing Preview
                     */
                    _MediaProxy.cancelPreview();

                    /**
                     * Create New Preview Tab For Flagged Result
                     */
                    addFlaggedPreview(flaggedDescriptor);
                    break;
                } else {

                    /**
                     * Retry Once Using Cookies
                     */
                    MediaMediator.instance().setUseCookies(true);
                }
            }
        }
    }

    /**
     * Executes the search.
     */
    private class SearchListener implements ActionListener {

        private String _Button;

        public SearchListener(String button) {
            _Button = button;
        }

        public void actionPerformed(ActionEvent event) {
            executeSearch(_Button);
        }
    }

    /**
     * Button Listener For Settings
     */
    private class SettingsListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            MediaMediator.instance().showMusicSettingsDialog();
        }
    }
}
