/*
 * Builds and runs the video tab: a vertical split pane with a tabbed search area on top and a
 * download status table with a five-button control row below. The first tab holds a search box
 * with type radios and a URL box; each further tab is a SearchController or PreviewController.
 * Text from either box goes through executeSearch, which starts a download through MediaMediator
 * when the text is a URL and otherwise opens a result tab. _TabArray mirrors the tab pane index
 * for index, so every add or remove must touch both. Status-row selection sets _SelectedRow and
 * _PlayingRow, the cancel and play button modes, and the divider position.
 */
package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.ButtonRow;
import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.LimeTextField;
import com.torvirex.gnutella.gui.PaddedPanel;
import com.torvirex.gnutella.gui.mediators.IDialogMediator;
import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.music.DownloadInfo;
import com.torvirex.gnutella.gui.music.DownloadVideoInfo;
import com.torvirex.gnutella.gui.music.CancelSearchIconProxy;
import com.torvirex.gnutella.gui.music.IParser;
import com.torvirex.gnutella.gui.music.IStatusDescriptor;
import com.torvirex.gnutella.gui.music.RemoteMediaInfo;
import com.torvirex.gnutella.gui.music.StatusTableDataLine;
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class VideoController implements ThemeObserver
{
	/**
	 * App height in pixels above which performDividerLocationLogic sets the divider a fixed
	 * distance from the bottom; at or below it, a fraction of the pane is used instead.
	 */
	private final int DIVIDER_PANE_LOCATION_THRESHOLD = 600;
	
	/**
	 * One instance is registered as mouse, motion and change listener on the sub tab pane. It
	 * remembers which tab's cancel icon is currently armed.
	 */
	private final PaneListener _PaneListener = new PaneListener();
	private LimeTextField _SearchTextField = new LimeTextField();
	private LimeTextField _URLTextField = new LimeTextField();
	private JTabbedPane _SearchSubTab;
	private JSplitPane _VideoSplitPane;
	/**
	 * Last divider pixel position. The property listener updates it only while the status table is
	 * not collapsed, and setDividerToDefault resets it to 450.
	 */
	private int _DividerLocation = 450;
	/**
	 * Fraction of the split pane height used for the divider when the app is 600 pixels tall or
	 * less.
	 */
	private double _DividerLocationPercent = 0.50;
	private final JPanel _MainPanel = new JPanel();
	private ButtonRow _ControlButtonRow; 
	private StatusTableMediator _StatusTable;
	/**
	 * Entry i is the controller shown in tab i. Index 0 is a null placeholder for the fixed search
	 * tab, so controller tabs start at 1.
	 */
	private ArrayList<Object> _TabArray = new ArrayList<Object>();
	/**
	 * Set by the radio buttons; starts as VIDEO, matching the radio that is selected at start-up.
	 */
	private IDialogMediator.SearchTypes _SearchType = IDialogMediator.SearchTypes.VIDEO;
	/**
	 * Set by statusRowSelected and cleared by handleNoSelection.
	 */
	private StatusDescriptor _SelectedRow;
	/**
	 * Becomes the selected row when getCurrentSelection finds it complete, and is cleared when
	 * that row is cancelled or removed. The LastNoiseMaker navigation methods step from it.
	 */
	private StatusDescriptor _PlayingRow;
	/**
	 * Created last in the constructor, after the table and button row it acts on exist.
	 */
	private VideoProxy _MediaProxy;
	
	/**
	 * Kept as fields so updateTheme can swap in the current theme's frame images.
	 */
	JLabel _URLTopGraphicLabel = new JLabel();
	JLabel _URLLeftGraphicLabel = new JLabel();
	JLabel _URLRightGraphicLabel = new JLabel();
	JLabel _URLBottomGraphicLabel = new JLabel();
	JLabel _TopGraphicLabel = new JLabel();
	JLabel _LeftGraphicLabel = new JLabel();
	JLabel _RightGraphicLabel = new JLabel();
	JLabel _BottomGraphicLabel = new JLabel();
	JPanel _CageControlPanel;
	JPanel _URLCageControlPanel;
	
	/**
	 * Upper-case rating strings. A HULUTV or HULUMOVIE item whose rating is in this list opens in
	 * the system browser rather than in a preview tab.
	 */
	private final static ArrayList<String> _HuluRestrictedContentRatingList = new ArrayList<String>()
	{
		{
			this.add("TV-MA");
			this.add("R");
			this.add("M");
			this.add("NC-17");
		}
	};	

	public VideoController()
	{
		ThemeMediator.addThemeObserver(this);
		// The placeholder goes in before the search tab is added at index 0, which keeps _TabArray
		// aligned with the tab indices.
		_TabArray.add(null);
		
		// Hands this controller to StatusTableMediator, then takes the shared instance that all
		// status-table calls below use.
		StatusTableMediator.initialize(this);
		_StatusTable = StatusTableMediator.instance();

		
		_MainPanel.setLayout(new BorderLayout());
		
		JPanel searchTab = new JPanel();
		searchTab.setLayout(new BorderLayout());
		
		_SearchSubTab = new JTabbedPane();
		_SearchSubTab.setPreferredSize(new Dimension(10000,100));
		// PaneListener arms cancel icons on hover, closes tabs when their icon is clicked, and
		// refreshes icons when the selected tab changes.
		_SearchSubTab.addMouseListener(_PaneListener);
		_SearchSubTab.addMouseMotionListener(_PaneListener);
		_SearchSubTab.addChangeListener(_PaneListener);
		searchTab.add(_SearchSubTab, BorderLayout.CENTER);
		
		_SearchTextField.setPreferredSize(new Dimension(310, 28));
		_SearchTextField.setFont(new Font(_SearchTextField.getFont().getName(), Font.PLAIN, 12));
		// Enter in the search field takes the same path as the search button, so the query is read
		// from the search field.
		_SearchTextField.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent event)
			{
				if(event.getKeyCode() == KeyEvent.VK_ENTER)
				{
					executeSearch("search");
				}
			}

			public void keyReleased(KeyEvent event){}
			
			public void keyTyped(KeyEvent event){}
		});
		
		JButton searchButton = new JButton(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_SEARCH_BUTTON"));
		searchButton.setPreferredSize(new Dimension(100, 28));
		searchButton.addActionListener(new SearchListener("search"));
		searchButton.setFont(new Font(searchButton.getFont().getName(), Font.PLAIN, 12));
		
		// Three rows: a top image, a stretching middle, and a bottom image, which together frame
		// the controls.
		double[][] searchBoxLayout =   {
							{TableLayout.FILL},//cols
							{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}//rows
							};
		
		JPanel searchBox = new JPanel(new TableLayout(searchBoxLayout));
		
		JPanel searchTopPanel = new JPanel();
		searchTopPanel.setLayout(new BoxLayout(searchTopPanel, BoxLayout.PAGE_AXIS));
		_TopGraphicLabel.setIcon(GUIMediator.getThemeImage("music_top_box"));
		searchTopPanel.add(_TopGraphicLabel);
		
		// Middle row columns: left image, control panel that fills the space, right image.
		double[][] searchMiddleLayout  ={
				{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
				{TableLayout.FILL
		}};
		JPanel searchMiddlePanel = new JPanel(new TableLayout(searchMiddleLayout));
		_LeftGraphicLabel.setIcon(GUIMediator.getThemeImage("music_left_box"));
		searchMiddlePanel.add(_LeftGraphicLabel, "0, 0");
		
		// The title, search field and type radios rows get 35, 30 and 30 percent of the panel
		// height.
		double[] searchControlRows = {.35, .30, .30}; 
		double[][] searchControlLayout = {{TableLayout.FILL}, searchControlRows};
		_CageControlPanel = new JPanel(new TableLayout(searchControlLayout));

		_CageControlPanel.setBackground(ThemeFileHandler.SEARCH_PANEL_BG_1.getValue());
		
		JLabel searchTitleLabel = new JLabel(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_SEARCH_TITLE"));
		searchTitleLabel.setFont(new Font(searchTitleLabel.getFont().getName(), Font.PLAIN, 17));
		JPanel searchTitlePanel = new JPanel();
		searchTitlePanel.setLayout(new BoxLayout(searchTitlePanel, BoxLayout.PAGE_AXIS));
		searchTitlePanel.setOpaque(false);
		searchTitlePanel.add(Box.createVerticalStrut(7));
		searchTitlePanel.add(searchTitleLabel);
		_CageControlPanel.add(searchTitlePanel, "0, 0, c, c");
		
		JPanel searchFieldPanel = new JPanel();
		JLabel rocketLabel = new JLabel();
		rocketLabel.setIcon(GUIMediator.getThemeImage("music_rocket"));
		searchFieldPanel.add(Box.createHorizontalStrut(10));
		searchFieldPanel.add(rocketLabel);
		searchFieldPanel.add(Box.createHorizontalStrut(4));
		searchFieldPanel.add(_SearchTextField);
		searchFieldPanel.add(Box.createHorizontalStrut(3));
		searchFieldPanel.add(searchButton);

		searchFieldPanel.setOpaque(false);
		((FlowLayout)searchFieldPanel.getLayout()).setVgap(0);
		
		
		JPanel searchTypePanel = new JPanel();

		JRadioButton videoRadio = new JRadioButton(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_VIDEO"));
		videoRadio.setPreferredSize(new Dimension(70, 20));
		videoRadio.setOpaque(false);
		videoRadio.setSelected(true);
		// Each radio has its own SearchTypeListener, which sets _SearchType from the clicked
		// radio's action command.
		videoRadio.addActionListener(new SearchTypeListener());
		JRadioButton musicRadio = new JRadioButton(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_MUSIC"));
		musicRadio.setPreferredSize(new Dimension(70, 20));
		musicRadio.setOpaque(false);
		musicRadio.addActionListener(new SearchTypeListener());
		JRadioButton movieRadio = new JRadioButton(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_MOVIES"));
		movieRadio.setPreferredSize(new Dimension(70, 20));
		movieRadio.setOpaque(false);
		movieRadio.addActionListener(new SearchTypeListener());
		
		// The group keeps exactly one search type selected.
		ButtonGroup searchTypeGroup = new ButtonGroup();
		searchTypeGroup.add(videoRadio);
		searchTypeGroup.add(musicRadio);
		searchTypeGroup.add(movieRadio);
		

		
		JLabel allMoviesLink = new JLabel(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_ALLMOVIES_LINK"));
		allMoviesLink.setPreferredSize(new Dimension(70, 20));
		// A click on this label opens the all-movies tab through showAllMovies.
		allMoviesLink.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				showAllMovies();
			}
		});
		
		searchTypePanel.add(Box.createHorizontalStrut(30));
		searchTypePanel.add(videoRadio);
		searchTypePanel.add(Box.createHorizontalStrut(25));
		searchTypePanel.add(musicRadio);
		searchTypePanel.add(Box.createHorizontalStrut(25));
		searchTypePanel.add(movieRadio);
		searchTypePanel.add(Box.createHorizontalStrut(35));
		searchTypePanel.add(allMoviesLink);
		searchTypePanel.setOpaque(false);
		// Cells are given explicitly, so the radios land in row 2 and the field in row 1 whatever
		// the add order.
		_CageControlPanel.add(searchTypePanel, "0, 2, c, c");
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
		
		
		JPanel searchBoxPanel = new JPanel();
		searchBoxPanel.add(searchBox);
		
		JPanel orPanel = new JPanel();

		JLabel orLbl = new JLabel(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_OR"));
		orLbl.setFont(new Font(orLbl.getFont().getName(), Font.PLAIN, 13));
		orPanel.setLayout(new BorderLayout());
		orPanel.add(orLbl, BorderLayout.CENTER);
		// The 314-pixel strut on the west side pushes the label to the right, under the boxes.
		orPanel.add(Box.createHorizontalStrut(314), BorderLayout.WEST);
		orPanel.setOpaque(false);
		
		double[][] urlBoxLayout =   {
				{TableLayout.FILL},//cols
				{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}//rows
				};

		JPanel urlBox = new JPanel(new TableLayout(urlBoxLayout));
		
		JPanel urlTopPanel = new JPanel();
		urlTopPanel.setLayout(new BoxLayout(urlTopPanel, BoxLayout.PAGE_AXIS));
		_URLTopGraphicLabel.setIcon(GUIMediator.getThemeImage("music_top_box"));
		urlTopPanel.add(_URLTopGraphicLabel);
		
		double[][] urlMiddleLayout  ={
				{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
				{TableLayout.FILL
		}};
		JPanel urlMiddlePanel = new JPanel(new TableLayout(urlMiddleLayout));
		
		// Row 0 stays empty and takes half the height. Rows 1 to 3 hold the title, the URL row and
		// the instructions.
		double urlControlRows[] = {.5, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}; 
		double[][] urlControlLayout = {{TableLayout.FILL}, urlControlRows};
		_URLCageControlPanel = new JPanel(new TableLayout(urlControlLayout));

		_URLCageControlPanel.setBackground(ThemeFileHandler.SEARCH_PANEL_BG_1.getValue());
		
		JLabel urlTitleLabel = new JLabel(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_URL_TITLE"));
		urlTitleLabel.setFont(new Font(urlTitleLabel.getFont().getName(), Font.PLAIN, 17));
		JPanel urlTitlePanel = new JPanel();
		urlTitlePanel.setLayout(new BoxLayout(urlTitlePanel, BoxLayout.PAGE_AXIS));
		urlTitlePanel.setOpaque(false);
		urlTitlePanel.add(urlTitleLabel);
		urlTitlePanel.add(Box.createVerticalStrut(5));
		// Centers the title horizontally and aligns it to the bottom of row 1, just above the URL
		// row.
		_URLCageControlPanel.add(urlTitlePanel, "0, 1, c, b");

		
		JButton convertButton = new JButton(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_URL_BUTTON"));
		convertButton.setPreferredSize(new Dimension(100, 28));
		// "convert" makes executeSearch read the URL field instead of the search field.
		convertButton.addActionListener(new SearchListener("convert"));
		convertButton.setFont(new Font(convertButton.getFont().getName(), Font.PLAIN, 12));

		JPanel urlFieldPanel = new JPanel();

		JLabel urlLabel = new JLabel(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_URL_LABEL"));
		urlLabel.setFont(new Font(urlLabel.getFont().getName(), Font.PLAIN, 14));
		
		urlFieldPanel.add(Box.createHorizontalStrut(12));
		urlFieldPanel.add(urlLabel);
		urlFieldPanel.add(Box.createHorizontalStrut(4));
		urlFieldPanel.add(_URLTextField);
		_URLTextField.setPreferredSize(new Dimension(310, 28));
		// Enter in the URL field acts like the convert button.
		_URLTextField.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent event)
			{
				if(event.getKeyCode() == KeyEvent.VK_ENTER)
				{
					executeSearch("convert");
				}
			}

			public void keyReleased(KeyEvent event){}
			
			public void keyTyped(KeyEvent event){}
		});
		urlFieldPanel.add(Box.createHorizontalStrut(3));
		urlFieldPanel.add(convertButton);
		urlFieldPanel.setOpaque(false);
		
		
		_URLCageControlPanel.add(urlFieldPanel, "0, 2");
		
		JLabel urlInstructionsLabel = new JLabel(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_URL_INSTRUCT"));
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
		
		JLabel shortcutLabel = new JLabel();
		shortcutLabel.setIcon(GUIMediator.getThemeImage("video_tab_icon"));
		
		JPanel shortcutIconPanel = new JPanel();
		shortcutIconPanel.setOpaque(false);
		shortcutIconPanel.setLayout(new BoxLayout(shortcutIconPanel, BoxLayout.PAGE_AXIS));
		shortcutIconPanel.add(Box.createVerticalStrut(25));
		shortcutIconPanel.add(shortcutLabel);
		
		JPanel searchPanelParent = new JPanel();
		// Three columns with the boxes in the middle one. Rows are 11.7% spacing, the search box,
		// 11.7% for the "or" label, and 47.5% for the URL box.
		double[][] searchPanelLayout = {{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL}, 
						 {.117, TableLayout.PREFERRED, .117, .475}};
		searchPanelParent.setLayout(new TableLayout(searchPanelLayout));
		searchPanelParent.add(shortcutIconPanel, "0,1,c,t");
		searchPanelParent.add(searchBoxPanel, "1,1,c,b");
		searchPanelParent.add(orPanel, "1,2");		
		searchPanelParent.add(urlBox, "1,3,c,t");
		
		// A 1x1 minimum lets the split pane shrink the search side nearly to nothing.
		searchPanelParent.setMinimumSize(new Dimension(1, 1));
		
		_SearchSubTab.addTab(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_TITLE"), searchPanelParent);

		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BorderLayout());
		statusPanel.setMinimumSize(new Dimension(0,0));
		
		JPanel topStatus = new PaddedPanel(GUIMediator.getStringResource("STATUS_TABLE_FRAME_TITLE"));
		topStatus.setMinimumSize(new Dimension(100, 20));
		topStatus.add(_StatusTable.getScrolledTablePane(), BorderLayout.CENTER);
		statusPanel.add(topStatus, BorderLayout.CENTER);

		// The four arrays are index-aligned: 0 cancel, 1 play, 2 settings, 3 my files, 4 clear
		// inactive. Cancel gets its listener later, when a row is selected, and play gets one just
		// below.
		String[] labels = new String[] {"MUSIC_CANCEL_BUTTON_LABEL","MUSIC_PLAY_BUTTON_LABEL","MUSIC_SETTINGS_BUTTON_LABEL","MUSIC_MY_FILES_BUTTON_LABEL","MUSIC_CLEAR_INACTIVE_BUTTON_LABEL"};
		String[] tips   = new String[] {"MUSIC_CANCEL_BUTTON_TIP", "MUSIC_PLAY_BUTTON_TIP", "MUSIC_SETTINGS_BUTTON_TIP", "MUSIC_MY_FILES_BUTTON_TIP", "MUSIC_CLEAR_INACTIVE_BUTTON_TIP"};
		ActionListener[] listeners = new ActionListener[] {null, null, new SettingsListener(), new MyFilesListener(), new ClearInactiveListener()};
		String[] icons = new String[] {"DOWNLOAD_KILL", "LIBRARY_LAUNCH", "SETTINGS", "LIBRARY_EXPLORE", "UPLOAD_CLEAR"};
		
		_ControlButtonRow = new ButtonRow(labels, tips, listeners, icons);
		// Cancel and play stay disabled until a status row is selected.
		_ControlButtonRow.setButtonEnabled(0, false);
		_ControlButtonRow.setButtonEnabled(1, false);
		
		_ControlButtonRow.getButtonAtIndex(1).addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev)
			{
				MediaMediator.instance().playMedia();
			}
		});
		// Clear inactive stays disabled until a download completes or a completed row is selected.
		_ControlButtonRow.setButtonEnabled(4, false);
		
		JPanel controlPanel = new JPanel();
		controlPanel.setMinimumSize(new Dimension(0,0));
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.PAGE_AXIS));
		controlPanel.add(_ControlButtonRow);
		
		
		statusPanel.add(controlPanel, BorderLayout.SOUTH);
		
		_VideoSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, searchTab, statusPanel);
		_VideoSplitPane.setContinuousLayout(true);
		_VideoSplitPane.setOneTouchExpandable(true);
		// Weight 1 gives all extra height to the search side when the window grows.
		_VideoSplitPane.setResizeWeight(1);
		// Starts with the divider at the bottom, so the status table is out of view until a
		// download is added.
		setDividerToDefault();

		_VideoSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent event){
					// Stores the location only when it is more than 7 pixels above the pane
					// bottom, so collapsing the table keeps the earlier value. With height 800,
					// 795 is ignored and 500 is stored.
					if(_VideoSplitPane.getDividerLocation() < (_VideoSplitPane.getHeight() - 7))
						_DividerLocation = _VideoSplitPane.getDividerLocation();
			}
		});
		
		_MainPanel.add(_VideoSplitPane, BorderLayout.CENTER);
		
		// Theme images for cancel icons are loaded before any tab icon is created.
		CancelSearchIconProxy.updateTheme();
		_MediaProxy = new VideoProxy(this);
		
	}
	
	public JComponent getUI()
	{
		return _MainPanel;
	}
	
	/**
	 * handles the selection of a row in the status table
	 * @param dataLine
	 */
	public void statusRowSelected(StatusTableDataLine dataLine)
	{		
		// Data lines in this table are built from StatusDescriptor objects, hence the cast.
		StatusDescriptor descriptor = (StatusDescriptor)dataLine.getInitializeObject();
		_SelectedRow = descriptor;
		// The proxy is told about the new selection before the buttons are switched.
		_MediaProxy.handleRowSelection();
		
		// A completed row turns cancel into remove-from-list (CancelPlayListener) and enables play
		// and clear inactive. An active download turns cancel into download cancel and keeps play
		// off.
		if(descriptor.isDownloadComplete())
		{
			enableCancelPlayButton();
			_ControlButtonRow.setButtonEnabled(1, true);
			_ControlButtonRow.setButtonEnabled(4, true);
		}
		else
		{
			enableCancelDownloadButton();
			_ControlButtonRow.setButtonEnabled(1, false);
		}
	}
	
	
	/**
	 * reapplies the theme colors and images
	 */
	public void updateTheme()
	{	
		// The proxy is refreshed first so that fixIcons creates the selected-tab icon from the new
		// theme.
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
		
		// Marks the panel for a fresh layout, since the new images may differ in size.
		_MainPanel.invalidate();
	}

	/**
	 * adds a status row and starts downloading a song as mp3
	 * @param remoteMediaInfo
	 * @param downloadInfo
	 */
	public void download(RemoteMediaInfo remoteMediaInfo, DownloadInfo downloadInfo)
	{	
		// MP3 variant: the length in seconds becomes a time string, and the extension is always
		// ".mp3".
		StatusDescriptor descriptor = new StatusDescriptor(remoteMediaInfo.getRemoteID(), downloadInfo.getFilename(), MP3RocketUtils.convertSecondsToTime(remoteMediaInfo.getLength()), ".mp3", this);
		_StatusTable.add(descriptor);
		MediaMediator.instance().downloadMP3(descriptor, downloadInfo);
		// Moves the divider up now that the table has at least one row.
		handleStatusTableVisibility();
	}
	
	/**
	 * adds a status row and starts downloading a video in the chosen format
	 * @param remoteMediaInfo
	 * @param downloadVideoInfo
	 */
	public void download(RemoteMediaInfo remoteMediaInfo, DownloadVideoInfo downloadVideoInfo)
	{
		// Video variant: the extension comes from the chosen format.
		StatusDescriptor descriptor = new StatusDescriptor(remoteMediaInfo.getRemoteID(), 
				downloadVideoInfo.getFilename(), 
				MP3RocketUtils.convertSecondsToTime(remoteMediaInfo.getLength()), 
				downloadVideoInfo.getFormatExtension(),
				this);
		_StatusTable.add(descriptor);
		MediaMediator.instance().downloadVideo(descriptor, downloadVideoInfo);
		handleStatusTableVisibility();
	}
	
	
	/**
	 * downloads the given item as mp3 or video
	 * @param newDescriptor
	 */
	public void downloadMP3OrVideo(IVideoMediaDescriptor newDescriptor) {
		
		// map the incoming descriptor to an internal one
		// so the table class needs not be accessed by non-video components
		IStatusDescriptor descriptorIn = MediaMediator.instance().downloadMP3OrVideo(new StatusDescriptor(
				newDescriptor.getRemoteID(), newDescriptor.getName(), newDescriptor.getLength(),"",this));
				
		// When the mediator returns null, no row is added and the divider stays where it is.
		if (descriptorIn != null) {
			_StatusTable.add(descriptorIn);
			// The table is not empty here, so the divider goes straight to its size-based
			// position.
			performDividerLocationLogic();
		}
	}
	
	/**
	 * watches or downloads the given movie
	 * @param newDescriptor
	 */
	public void watchOrDownloadMovie(IVideoMediaDescriptor newDescriptor) {
		
		// map the incoming descriptor to an internal one
		// so the table class needs not be accessed by non-video components
		IStatusDescriptor descriptorIn = MediaMediator.instance().watchOrDownloadMovie(new StatusDescriptor(
				newDescriptor.getRemoteID(), newDescriptor.getName(), newDescriptor.getLength(),"",this));
				
		// When the returned descriptor's remote ID is the empty literal, the item is previewed
		// through handleVideoPreview; otherwise it is listed as a download.
		if (descriptorIn != null) {
			if (descriptorIn.getRemoteID() == "")
				handleVideoPreview(newDescriptor);
			else {
				_StatusTable.add(descriptorIn);
				performDividerLocationLogic();
			}
		}
	}
	
	/**
	 * cancels the currently selected download
	 */
	public void cancelDownload()
	{
		// Drops the playing reference first, so playing-row navigation does not target the removed
		// row.
		if(_SelectedRow == _PlayingRow)
			_PlayingRow = null;
		
		// The mediator cancels the descriptor behind the table's selected line, then the table
		// drops that row.
		MediaMediator.instance().cancelDownloadMP3((StatusDescriptor)((LimeJTable)_StatusTable.getTable()).getSelectedDataLine().getInitializeObject());
		_StatusTable.cancelDownload();

		handleStatusTableVisibility();
		disableCancelButton();
		// Play is disabled because nothing is selected once the row is gone.
		_ControlButtonRow.setButtonEnabled(1, false);
	}
	
	
	public void playCompletedDownload(StatusDescriptor descriptor)
	{
		// Selects the descriptor's row and then asks the proxy to play from the download window.
		_StatusTable.selectRow(descriptor);
		_MediaProxy.downloadWindowPlay();
	}
	
	/**
	 * returns the descriptor of the currently selected item
	 * @return
	 */
	public StatusDescriptor getCurrentSelection()
	{
		// Null when nothing is selected. Calling this also updates _PlayingRow, so later
		// LastNoiseMaker navigation steps from the row last returned here.
		if(_SelectedRow == null)
			return null;
		
		// a completed selected row becomes the playing row
		if(_SelectedRow.isDownloadComplete())
			_PlayingRow = _SelectedRow;
		
		return _SelectedRow;
	}
	
	/**
	 * cancels the last download in the status table
	 */
	public void cancelLastDownload() {
		// Divider and buttons are reset because the table may now be empty and nothing is
		// selected.
		_StatusTable.cancelLastDownload();
		handleStatusTableVisibility();
		_ControlButtonRow.setButtonEnabled(0, false);
		_ControlButtonRow.setButtonEnabled(1, false);
	}
	
	public void updateTabTitle(String text)
	{
		// Titles over 30 characters are cut to 27 plus "...", so a 40-character text becomes 30
		// characters. Only the selected tab is renamed.
		if(text.length() > 30)
			text = text.substring(0,27) + "...";
		_SearchSubTab.setTitleAt(_SearchSubTab.getSelectedIndex(), text);
	}
	
	public void downloadComplete()
	{		
		// With the clear-downloads setting on, inactive rows are removed at once, which also turns
		// clear inactive off; otherwise the button is enabled for a manual clear.
		if(SharingSettings.CLEAR_DOWNLOAD.getValue())
			clearStatusTable();
		else
			_ControlButtonRow.setButtonEnabled(4, true);

		
		if(_SelectedRow == null)
			return;
		
		// If the download that just finished is the selected row, the buttons switch to play mode.
		if(_SelectedRow.isDownloadComplete())
		{
			_ControlButtonRow.setButtonEnabled(1, true);
			_MediaProxy.handleRowSelection();
			enableCancelPlayButton();
		}
	}
	
	/**
	 * Adds a video preview tab with the flagged message
	 */
	public void addPreviewTabFlagged(String invalidDescription)
	{
		// The mediator turns the flagged description into the URL the preview loads.
		String url = MediaMediator.instance().getURLWatch(invalidDescription);
		String title = GUIMediator.getStringResource("MUSIC_SUBTAB_FLAGGED_TITLE");
		
		final PreviewController controller = new PreviewController(this, url);

		_SearchSubTab.addTab(title, CancelSearchIconProxy.createSelected(), controller.getUI());
		_TabArray.add(controller);
		// Selecting the new tab fires PaneListener.stateChanged, whose fixIcons moves the cancel
		// icon from the old tab to this one.
		_SearchSubTab.setSelectedIndex(_SearchSubTab.getTabCount() - 1);
		
		// Navigation is deferred until the current event finishes, so the tab is already in place
		// when the page loads.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				controller.navigateFlagged();
			}
		});
	}
	
	public void addPreviewTabURL(String url, String name) {
		
		// NOTE: videocontroller does not know about the source site for each tab
		
		PreviewController controller = new PreviewController(this, url);
		
		// addPreviewTab shortens the title, selects the tab and starts navigation later.
		addPreviewTab(name, controller); 
	}
	
	public void handleVideoPreview (IVideoMediaDescriptor currentSelectedItem) {
		
		// previews the video, unless the conditions below are met in which
		// case it is opened in the system browser instead
		
		if (currentSelectedItem.getPopBrowserFlag() == true) {
			// A set pop-browser flag always wins over the site rules below.
			GUIMediator.openURL(currentSelectedItem.getURLWatch());
			return;
		}
		
		MediaMediator mediator = MediaMediator.instance();
		
		// YOUTUBE always previews in a tab. HULUTV and HULUMOVIE open subscription items or
		// restricted ratings in the browser and preview the rest. Any other site does nothing.
		switch (currentSelectedItem.getSourceSite()) {
		case YOUTUBE:
			addPreviewTabURL(currentSelectedItem.getURLWatch(), 
					currentSelectedItem.getName());
				// Other players are paused after the preview tab is added.
				mediator.pauseAllPlayers();
			break;
		case HULUTV:
		case HULUMOVIE:
			if (currentSelectedItem.getType() == IVideoMediaDescriptor.Type.SUBSCRIPTION) {
				// subscription content, open in system browser
				GUIMediator.openURL(currentSelectedItem.getURLWatch());
				 break;
			}
			// The rating is upper-cased before lookup, so "tv-ma" matches "TV-MA".
			if (_HuluRestrictedContentRatingList.contains(
					mediator.getHuluContentRating(currentSelectedItem.getRemoteID()).toUpperCase())) {
				// restricted rating, open in system browser
				GUIMediator.openURL(currentSelectedItem.getURLWatch());
			} else {
				addPreviewTabURL(currentSelectedItem.getURLWatch(), 
						currentSelectedItem.getName());
					mediator.pauseAllPlayers();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Adds a preview tab for the given search text
	 */
	public void addPreviewTabSearchText(String searchText)
	{
		// Uses the search-text constructor of PreviewController; the tab is titled with the text.
		addPreviewTab(searchText, new PreviewController(searchText, this));		
	}
	
	public void closeFailedMovieSearch(IParser.SourceSite site, 
			SearchController searchController, boolean allMovies) {
		// For the all-movies case, opens the site's all-movies page. Otherwise opens the site's
		// browser search for the controller's text, titled with that text.
		if (allMovies)
			addPreviewTabURL(MediaMediator.instance().getURLAllMovies(site), 
				GUIMediator.getStringResource("VIDEO_SEARCH_TAB_ALLMOVIES"));
		else
			addPreviewTabURL(MediaMediator.instance().getURLMovieBrowserSearch(
				searchController.getSearchText(),site),
				searchController.getSearchText());
		// The failed search tab is closed after the replacement tab is added.
		killSearchController(searchController);
	}
	
	
	/**
	 * handles the state where no row is selected
	 */
	public void handleNoSelection()
	{
		// Clearing the selection also tells the proxy, turns cancel off, and turns play off.
		_SelectedRow = null;
		_MediaProxy.handleNoSelection();
		disableCancelButton();
		_ControlButtonRow.setButtonEnabled(1, false); // disable play button
	}
	
	/**
	 * selects the next completed row after the current selection
	 */
	public void selectNextRowOnCurrentSelection()
	{
		// Scans forward from the table's selected index.
		selectNext(_StatusTable.getSelectedRowIndex());
	}
	
	/**
	 * selects the next completed row after the last played row
	 */
	public void selectNextRowOnLastNoiseMaker()
	{
		// If the playing row is not in the table, getRowIndexAt gives -1 (see
		// hasStatusDescriptor), and selectNext then starts scanning at row 0.
		selectNext(_StatusTable.getRowIndexAt(_PlayingRow));
	}
	
	/**
	 * selects the previous completed row before the current selection
	 */
	public void selectPreviousRowOnCurrentSelection()
	{
		selectPrevious(_StatusTable.getSelectedRowIndex());
	}
	
	/**
	 * selects the previous completed row before the last played row
	 */
	public void selectPreviousRowOnLastNoiseMaker()
	{
		// From -1, selectPrevious wraps to the last row, so a missing playing row scans backward
		// from the end.
		selectPrevious(_StatusTable.getRowIndexAt(_PlayingRow));
	}
	
	public boolean hasStatusDescriptor(StatusDescriptor descriptor)
	{
		// getRowIndexAt returns -1 for a descriptor that is not in the table.
		return _StatusTable.getRowIndexAt(descriptor) > -1;
	}
	
	/**
	 * Called on a search operation. Each search creates a new SearchController to handle the logic and view 
	 * of a particular search. This unique search controller is then added to a tabbed pane
	 */
	@SuppressWarnings("unchecked")
	private void executeSearch(String forButton)
	{	
		try
		{
	        // If the pointer is over the search field, Robot moves it down by one field height.
	        // Any exception here is swallowed so the search still runs.
	        Point p = MouseInfo.getPointerInfo().getLocation();
	        SwingUtilities.convertPointFromScreen(p, _SearchTextField);
			
	        if (_SearchTextField.contains(p))
	        {
		        Robot r = new Robot();
		        r.mouseMove(MouseInfo.getPointerInfo().getLocation().x,
		        		MouseInfo.getPointerInfo().getLocation().y + _SearchTextField.getHeight());
	        }
		} catch (Exception ebb) {}
		
		try
		{
			// The wait cursor is restored in the finally block on every return path below.
			GUIMediator.instance().setAppCursor(Cursor.WAIT_CURSOR);
			
			String queryText;
			
			// Only "search" reads the search field; any other value reads the URL field.
			if(forButton.equals("search"))
				queryText = _SearchTextField.getText();
			else
				queryText = _URLTextField.getText();
			
			MediaMediator mediator = MediaMediator.instance();
			
			// URL branch. Text the mediator treats as a URL without a remote ID ends here
			// silently, and the fields keep their text.
			if(mediator.determineURLOrSearchText(queryText))
			{
				if(!mediator.determineRemoteIDExists(queryText))
					return;
				
				queryText = mediator.formatURLYouTube(queryText);
				RemoteMediaInfo remoteMediaInfo = null;
				// At most two fetches. If the first returns null while cookies are off, cookies
				// are turned on and the fetch repeats; if cookies are already on, one try is all.
				// Cookies stay on afterwards.
				for(int i = 0; i < 2; i++)
				{
					remoteMediaInfo = mediator.getRemoteMediaInfo(queryText);
					if(remoteMediaInfo != null || mediator.getUseCookies())
						break;
					else
						mediator.setUseCookies(true);
				}
				
				// Still no media info: a flagged URL opens a flagged preview tab and clears both
				// fields; otherwise a warning dialog appears and the fields keep their text.
				if(remoteMediaInfo == null)
				{
					String url = mediator.isURLFlagged(queryText);
					if(url != null)
					{
						addPreviewTabFlagged(url);
						_SearchTextField.setText("");
						_URLTextField.setText("");
						return;
					}			
					
					JOptionPane.showMessageDialog(GUIMediator.getAppFrame(),
							GUIMediator.getStringResource("MUSIC_WARNING_VIDEO_URL_INVALID"),
							"FreeFox", JOptionPane.PLAIN_MESSAGE);						
					return;
				}
				
				// A null from the dialog means nothing is downloaded; the fields are cleared below
				// either way.
				DownloadVideoInfo videoInfo = mediator.showDownloadVideoDialog(remoteMediaInfo.getName());
				if (videoInfo != null)
					download(remoteMediaInfo, videoInfo);
			}
			else
			{
				// If the text is empty after phrase removal, the search stops with the fields
				// untouched.
				queryText = mediator.removeDMCAPhrases(queryText);
				
				if(queryText.equals(""))
					return;
				
				final SearchController controller;
				
				// A movie search creates its controller with no results, and searchMovies then
				// fills it from every source site, starting at page "1".
				if(_SearchType == IDialogMediator.SearchTypes.MOVIES)
				{
					controller = new SearchController(queryText, null, this, _SearchType);
					MediaMediator.instance().searchMovies(queryText, "1", 
							EnumSet.allOf(IParser.SourceSite.class), 
							controller, false);
				}
				else
				{
					// Other types search at once. A null result opens a preview tab for the text
					// instead of a result tab.
					List<IVideoMediaDescriptor> searchResults = MediaMediator.instance().searchVideo(queryText, _SearchType);
					if (searchResults == null)
					{
						addPreviewTabSearchText(queryText);
						_SearchTextField.setText("");
						_URLTextField.setText("");
						return;
					}
					controller = new SearchController(queryText, searchResults, this, _SearchType);
				}
					
				// The same 30-to-27-plus-"..." shortening used for tab titles elsewhere.
				if(queryText.length() > 30)
					queryText = queryText.substring(0,27) + "...";
				
				_SearchSubTab.addTab(queryText, CancelSearchIconProxy.createSelected(), controller.getUI());
				// The controller is added to _TabArray in the same step as the tab, which keeps
				// the indices aligned.
				_TabArray.add(controller);
				_SearchSubTab.setSelectedIndex(_SearchSubTab.getTabCount() - 1);	
			}
			
			_SearchTextField.setText("");
			_URLTextField.setText("");
		}
		finally
		{
			GUIMediator.instance().setAppCursor(Cursor.DEFAULT_CURSOR);
		}
	}
	
	
	/**
	 * Returns the index containing the specified x and y coordinate
	 * @param x
	 * @param y
	 * @return
	 */
	private int getIndexForPoint(int x, int y)
	{
		// The tab UI returns -1 when no tab is at the point.
		return _SearchSubTab.getUI().tabForCoordinate(_SearchSubTab, x, y);
	}
	
	/**
	 * Removes a tab at a specified index and ensures it is removed from our view array
	 * @param index
	 */
	private void killSearchAtIndex(int index)
	{
		try
		{
			
			// Tab 0 never carries a cancel icon, since fixIcons starts at 1, so clicks only reach
			// controller tabs here. The controller is shut down before both lists drop the entry.
			Object object = _TabArray.get(index);
			if(object instanceof PreviewController)
				((PreviewController)object).killPreview();
			else if(object instanceof SearchController)
				((SearchController)object).dispose();
				
			// Removing from both lists at the same index keeps later entries aligned after they
			// shift down.
			_TabArray.remove(index);
			_SearchSubTab.removeTabAt(index);
		} catch (IllegalArgumentException iae) { // ignored
		}
		
		// Removal can change the selected tab, so icons are recomputed.
		fixIcons();
	}
	
	
	/**
	 * called after an operation to the tabbed pane which adds or removes tabs. Ensures consistency of the icons on each tab
	 */
	private void fixIcons()
	{
		// Only the selected tab, from index 1 up, shows the cancel icon, and tab 0 is never
		// touched. With four tabs and tab 2 selected, tabs 1 and 3 get no icon and tab 2 gets it.
		int selectedIndex = _SearchSubTab.getSelectedIndex();
		int numTabs = _SearchSubTab.getTabCount();
		for(int i = 1; i < numTabs; i++)
			_SearchSubTab.setIconAt(i, i == selectedIndex ? CancelSearchIconProxy.createSelected() : null);
	}
	
	/**
	 * ensures the divider is set up to the default height
	 */
	private void setDividerToDefault()
	{
		// 10000 is taller than the pane, so the divider is pushed to its lowest position and the
		// status table is hidden.
		_VideoSplitPane.setDividerLocation(10000);
		_DividerLocation = 450;
	}
	
	/**
	 * removes all inactive rows from the table. Button states are handled as well
	 */
	private void clearStatusTable()
	{		
		// After clearing, the divider is recomputed, which hides the table if it is now empty;
		// clear inactive is disabled and the proxy is told.
		_StatusTable.clearInactive();	
		handleStatusTableVisibility();
		_ControlButtonRow.setButtonEnabled(4, false);
		_MediaProxy.rowsCleared();
	}	
	
	/**
	 * check view size and set the divider accordingly
	 */
	private void performDividerLocationLogic(){
		double height = GUIMediator.getAppSize().getHeight();
		//check if the app size is greater than the threshold, set divider to show some search results
		if(height > DIVIDER_PANE_LOCATION_THRESHOLD){
			// Keeps 325 pixels for the status side: a 900-pixel app puts the divider at 575.
			_DividerLocation = (int) (height - 325);
			_VideoSplitPane.setDividerLocation(_DividerLocation);
		}
		//if the app is between min height and threshold, get some pixels with linear eq
		else if(DIVIDER_PANE_LOCATION_THRESHOLD >= height && height >= 300){
			// Linear in height: 500 gives 0.0016*500-0.26 = 0.54, and 300 gives 0.22, which
			// matches the constant used below 300.
			_DividerLocationPercent = (0.0016 * height) - .26;
			_VideoSplitPane.setDividerLocation(_DividerLocationPercent);
		}
		//if its below min height, set the divider at constant percentage
		else{
			_DividerLocationPercent = 0.22;
			_VideoSplitPane.setDividerLocation(_DividerLocationPercent);
		}
	}
	
	private void showAllMovies() {
		// The wait cursor is restored in the finally block. Both fields are cleared before the tab
		// opens.
		GUIMediator.instance().setAppCursor(Cursor.WAIT_CURSOR);
		try {
			_SearchTextField.setText("");
			_URLTextField.setText("");
			SearchController controller;
			// No search text or results; the controller shows all movies without pagination.
			controller = new SearchController(null, null, this, IDialogMediator.SearchTypes.MOVIES);
			controller.setPaginationVisible(false);
			controller.setAllMovieMode(true);
			
			// Only the YOUTUBE and HULUMOVIE sites are queued for the all-movies list.
			MediaMediator.instance().queueAllMoviesDownloads(
					EnumSet.of(IParser.SourceSite.YOUTUBE, IParser.SourceSite.HULUMOVIE),
					controller);

			_SearchSubTab.addTab(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_ALLMOVIES"), 
					CancelSearchIconProxy.createSelected(), controller.getUI());
			_TabArray.add(controller);
			_SearchSubTab.setSelectedIndex(_SearchSubTab.getTabCount() - 1);	
		}
		finally {
			GUIMediator.instance().setAppCursor(Cursor.DEFAULT_CURSOR);
		}
	}
	
	private void killSearchController(SearchController searchController)
	{
		// Matches by identity and stops at the first hit; if the controller is not in the list,
		// nothing happens.
		for (int i = 0; i < _TabArray.size(); i++) {
			Object o = _TabArray.get(i);
			if (o instanceof SearchController && o == searchController) {
				killSearchAtIndex(i);
				break;
			}
		}
	}
	
	private void addPreviewTab(String title, final PreviewController controller)
	{
		// Titles over 30 characters become 27 characters plus "...".
		if(title.length() > 30)
			title = title.substring(0,27) + "...";

		_SearchSubTab.addTab(title, CancelSearchIconProxy.createSelected(), controller.getUI());
		_TabArray.add(controller);
		_SearchSubTab.setSelectedIndex(_SearchSubTab.getTabCount() - 1);
		
		// navigate runs after the tab has been added and selected.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				controller.navigate();
			}
		});
	}
	
	/**
	 * Iterates from a specified start index and finds the next valid download item
	 * @param selectedIndex
	 */
	private void selectNext(int selectedIndex)
	{
		// An empty table returns at once, so the wrap arithmetic below never runs on size 0.
		if(_StatusTable.getSize() == 0)
			return;
		
		// At most one pass, wrapping from the last row to row 0, with the start row checked last.
		// For size 3 and start 1 it checks 2, 0, 1. If no row is complete, nothing is selected.
		for(int i = 0; i < _StatusTable.getSize(); i++)
		{
			selectedIndex++;
			if(selectedIndex == _StatusTable.getSize())
				selectedIndex = 0;
			
			StatusDescriptor descriptor = (StatusDescriptor)_StatusTable.getDataLine(selectedIndex).getInitializeObject();
			if(descriptor.isDownloadComplete())
			{
				_StatusTable.selectRow(selectedIndex);
				break;
			}
		}
	}
	
	/**
	 * Iterates from a specified start index and finds the previous valid download item
	 * @param selectedIndex
	 */
	private void selectPrevious(int selectedIndex)
	{
		// Same as selectNext, but moving backward: for size 3 and start 1 it checks 0, 2, 1.
		if(_StatusTable.getSize() == 0)
			return;
		
		for(int i = 0; i < _StatusTable.getSize(); i++)
		{
			selectedIndex--;
			if(selectedIndex < 0)
				selectedIndex = _StatusTable.getSize() - 1;
			
			StatusDescriptor descriptor = (StatusDescriptor)_StatusTable.getDataLine(selectedIndex).getInitializeObject();
			if(descriptor.isDownloadComplete())
			{
				_StatusTable.selectRow(selectedIndex);
				break;
			}
		}
	}
	
	/**
	 * enables the Cancel button to be that of a play cancel
	 */
	private void enableCancelPlayButton()
	{
		// Every listener is removed before one is added, so repeated mode switches never stack
		// cancel actions on the button.
		_ControlButtonRow.setButtonEnabled(0, true);
		JButton button = _ControlButtonRow.getButtonAtIndex(0);
		ActionListener listenerButton[] = button.getActionListeners();
		for (ActionListener actionListener : listenerButton)
			button.removeActionListener(actionListener);
		button.addActionListener(new CancelPlayListener());
	}
	
	/**
	 * disables the cancel button
	 */
	private void disableCancelButton()
	{
		_ControlButtonRow.setButtonEnabled(0, false);
	}
	
	/**
	 * enables the cancel button to be that of a download cancel
	 */
	private void enableCancelDownloadButton()
	{
		// Same listener swap as enableCancelPlayButton, but it installs the download-cancel
		// behavior.
		_ControlButtonRow.setButtonEnabled(0, true);
		JButton button = _ControlButtonRow.getButtonAtIndex(0);
		ActionListener listenerButton[] = button.getActionListeners();
		for (ActionListener actionListener : listenerButton)
			button.removeActionListener(actionListener);
		button.addActionListener(new CancelDownloadListener());
	}
	
	/**
	 * ensures that when download row(s) are cleared the divider is set correctly
	 */
	private void handleStatusTableVisibility()
	{
		// An empty table sends the divider to the bottom; otherwise it is placed from the app
		// height.
		if(_StatusTable.getSize() == 0)
			setDividerToDefault();
		else
			performDividerLocationLogic();
	}
		
	private class SearchTypeListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Compares the clicked radio's action command, by default its label text, with the
			// music and movies labels; anything else selects VIDEO.
			if(e.getActionCommand() == GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_MUSIC"))
				_SearchType = IDialogMediator.SearchTypes.MUSIC;
			else if(e.getActionCommand() == GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_MOVIES"))
				_SearchType = IDialogMediator.SearchTypes.MOVIES;
			else
				_SearchType = IDialogMediator.SearchTypes.VIDEO;
		}
	}
	
	
	private class SearchListener implements ActionListener
	{
		
		/**
		 * "search" or "convert"; passed to executeSearch to pick which field is read.
		 */
		private String _Button;

		public SearchListener(String forButton)
		{
			_Button = forButton;
		}

		public void actionPerformed(ActionEvent ev)
		{
			executeSearch(_Button);
		}
	}
	
	
	private class PaneListener implements MouseListener, MouseMotionListener, ChangeListener
	{
		/**
		 * Index of the tab whose cancel icon is shown armed; -1 means none.
		 */
		private int _LastIDX = -1;

		public void mouseClicked(MouseEvent arg0){}

		public void mouseEntered(MouseEvent arg0){}

		public void mouseReleased(MouseEvent arg0){}

		public void mouseMoved(MouseEvent ev)
		{
			// When the pointer leaves an armed icon, that icon is restored; the icon now under the
			// pointer, if any, is armed.
			int newIDX = shouldKillIndex(ev.getX(), ev.getY());
			if(newIDX != _LastIDX && _LastIDX != -1)
				resetIcon();

			if(newIDX != -1)
			{
				_SearchSubTab.setIconAt(newIDX, CancelSearchIconProxy.createArmed());
				_LastIDX = newIDX;
			}
		}
		
		public void mouseDragged(MouseEvent ev){}

		public void mousePressed(MouseEvent ev)
		{
			if(SwingUtilities.isLeftMouseButton(ev))
			{
				// A left click on a cancel icon closes that tab. _LastIDX is cleared first because
				// the index is about to stop being valid.
				int killIDX = shouldKillIndex(ev.getX(), ev.getY());
				if(killIDX != -1)
				{
					_LastIDX = -1;
					killSearchAtIndex(killIDX);				
				}
				
				// A click anywhere else just refreshes the icons for the current selection.
				if(killIDX == -1)
					stateChanged(null);
			}
		}

		/**
		 * Determines if a given point (x,y) will hit a Cancel icon and returns that index found by <code>getIndexForPoint</code>
		 * @param evx
		 * @param evy
		 * @return
		 */
		private int shouldKillIndex(int evx, int evy)
		{
			// A hit requires the tab at the point to carry a CancelSearchIconProxy whose
			// shouldKill accepts the coordinates; otherwise -1.
			int retIDX = -1;
			
			int idx = getIndexForPoint(evx, evy);
			if(idx != -1)
			{
				Icon icon = _SearchSubTab.getIconAt(idx);
				if(icon != null && icon instanceof CancelSearchIconProxy)
					if(((CancelSearchIconProxy)icon).shouldKill(evx, evy))
						retIDX = idx;
			}
			
			return retIDX;
		}
		
		
		/**
		 * Resets the last icon we armed for cancellation
		 */
		private void resetIcon()
		{
			// The bounds check covers an armed tab that has since been removed. The selected tab
			// gets its normal icon back; any other tab gets none.
			if(_LastIDX != -1 && _LastIDX < _SearchSubTab.getTabCount())
			{
				if(_LastIDX == _SearchSubTab.getSelectedIndex())
					_SearchSubTab.setIconAt(_LastIDX, CancelSearchIconProxy.createSelected());
				else
					_SearchSubTab.setIconAt(_LastIDX, null);
				_LastIDX = -1;
			}
		}

		public void mouseExited(MouseEvent ev)
		{
			resetIcon();
		}

		public void stateChanged(ChangeEvent arg0)
		{
			// Moves the cancel icon to the newly selected tab. Also called with null from
			// mousePressed.
			fixIcons();
		}
		
	}
	
	private class ClearInactiveListener implements ActionListener
	{

		public void actionPerformed(ActionEvent arg0)
		{
			clearStatusTable();
		}
	}
	
	private class MyFilesListener implements ActionListener
	{
		public void actionPerformed(ActionEvent arg0)
		{
			// Opens the configured save directory in the system file browser.
			GUIMediator.launchExplorer(SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue());
		}
	}
	private class SettingsListener implements ActionListener
	{
		public void actionPerformed(ActionEvent arg0)
		{	
			MediaMediator.instance().showMusicSettingsDialog();
		}
	}
	
	private class CancelPlayListener implements ActionListener
	{
		public void actionPerformed(ActionEvent arg0)
		{
			// Removes the selected completed row from the list, drops the playing reference if it
			// pointed there, tells the proxy, and recomputes the divider.
			if(_SelectedRow == _PlayingRow)
				_PlayingRow = null;
			_StatusTable.removeSelection();
			_MediaProxy.rowsCleared();
			handleStatusTableVisibility();
		}
	}
	
	private class CancelDownloadListener implements ActionListener
	{
		public void actionPerformed(ActionEvent arg0)
		{
			cancelDownload();
		}
	}
}
