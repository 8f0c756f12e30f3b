/*
 * Builds a Swing search tab with three areas: a west column holding the search field, the search
 * button, video/music/movie radios, a free-TV filter box and movie-source boxes; a centre grid of
 * result tiles; and a south bar of seven page buttons with previous and next labels. The search
 * button, the Enter key, the update button, a type radio and unticking the filter all lead to
 * beginSearchProcess. That method cleans the text, rebuilds the source set, resets paging and
 * calls executeSearch. Video and music results come back from searchVideo and are added at once.
 * Movie searches pass this controller to MediaMediator, and each source site's list comes back
 * through populateMovieResults, which interleaves it into the grid. executeSearch clears the
 * shared counters and _Order before every search so merging and failure counting start fresh.
 */
package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.LimeTextField;
import com.torvirex.gnutella.gui.mediators.IDialogMediator;
import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.music.IParser;
import com.torvirex.gnutella.gui.swing.layoutmanagers.WrapLayout;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SearchController {
	
	/**
	 * Root panel handed out by getUI; dispose only drops this reference.
	 */
	private JPanel _MainPanel;
	private PaginationPanel _PaginationPanel;
	private JLabel _PreviousLink, _NextLink;
	private JButton _SearchButton;
	/**
	 * 1-based number of the current page, kept within 1..7 and matched by the one disabled page
	 * button.
	 */
	private int _CurrentPaginationButtonIndex = 1;
	private LimeTextField _SearchTextField;
	/**
	 * Last accepted query after phrase removal; paging writes it back into the field, so
	 * unsubmitted edits are dropped.
	 */
	private String _SearchText;
	private VideoController _VideoController = null;
	private JPanel _GridPanel = null;
	private IDialogMediator.SearchTypes _SearchType = null;
	
	private JRadioButton _MovieRadio = null;
	private JPanel _MovieSourcePanel;
	private JCheckBox _HuluCheckBox, _HuluTVCheckBox, _YouTubeCheckBox;
	/**
	 * Number of source lists merged so far in the current movie search; it is the interleaving
	 * stride.
	 */
	private int _OffsetCounter = 0;
	/**
	 * Failed movie sources in the current search; once it equals the size of _SourceSites, the
	 * failure is passed on.
	 */
	private int _ErrorCounter = 0;
	/**
	 * Sites already merged, in arrival order; used to work out where a new site's first tile goes.
	 */
	private List<IParser.SourceSite> _Order = new ArrayList<IParser.SourceSite>();
	/**
	 * Starts with every site; buildSourceSiteEnumSet rebuilds it from the check boxes before each
	 * new search.
	 */
	private EnumSet<IParser.SourceSite> _SourceSites = EnumSet.allOf(IParser.SourceSite.class);
	/**
	 * Set when results come from the all-movies queue instead of a text query; picking any radio
	 * clears it.
	 */
	private boolean _AllMovieMode = false;
	private JCheckBox _FreeTVMovieCheckBox;
	/**
	 * Movie descriptors held in the same order as the grid's tiles, so the free-TV filter can
	 * rebuild the grid from it.
	 */
	private List<IVideoMediaDescriptor> _ResultList = new ArrayList<IVideoMediaDescriptor>();
	
	public SearchController(String searchText, List<IVideoMediaDescriptor> results, VideoController videoController, IDialogMediator.SearchTypes searchType) {
		_VideoController = videoController;
		_SearchType = searchType;
		_SearchText = searchText;
		
		// WrapLayout flows tiles left to right with 10 px gaps and starts a new row when the width
		// runs out.
		_GridPanel = new JPanel(new WrapLayout(FlowLayout.LEFT, 10, 10));
		_GridPanel.setBackground(Color.WHITE);
		
		// A null list just leaves the grid empty; MOVIES tiles are MoviePanels and every other
		// type gets a VideoPanel.
		if(results != null) {
			for(IVideoMediaDescriptor result : results) {
				switch(_SearchType) {
				case MOVIES:
					_GridPanel.add(new MoviePanel(_VideoController, result));
					break;
				default:
					_GridPanel.add(new VideoPanel(_VideoController, result));
					break;
				}
			}
		}
		JScrollPane resultsScrollPane = new JScrollPane(_GridPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Scrolls 16 px per wheel notch instead of the default 1 px.
		resultsScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		_PaginationPanel = new PaginationPanel();
		_PreviousLink = new JLabel();
		_PreviousLink.setText(GUIMediator.getStringResource("MUSIC_PAGEINATION_PREVIOUS"));
		// One listener serves both labels and tells them apart by event source.
		PreviousNextAction previousNextAction = new PreviousNextAction();
		_PreviousLink.addMouseListener(previousNextAction);
		// Hidden because the tab opens on page 1.
		_PreviousLink.setVisible(false);
		_PaginationPanel.add(_PreviousLink);
		
		JButton firstPageButton = new JButton();
		firstPageButton.setBorder(null);
		firstPageButton.setIcon(GUIMediator.getThemeImage("page1_up"));
		firstPageButton.setPressedIcon(GUIMediator.getThemeImage("page1_down"));
		firstPageButton.setPreferredSize(new Dimension(21, 25));
		firstPageButton.setMaximumSize(new Dimension(21, 25));
		// The disabled icon is the "active" image, so the disabled button shows which page is
		// current; page 1 starts that way.
		firstPageButton.setDisabledIcon(GUIMediator.getThemeImage("page1_active"));
		firstPageButton.setEnabled(false);
		firstPageButton.addActionListener(new PageAction("1", firstPageButton));	
		_PaginationPanel.add(firstPageButton);
		
		// Pages 2 to 7; PaginationPanel counts JButtons in insertion order, so the n-th button is
		// page n.
		for(int i = 2; i <= 7; i++) {
			JButton pageButton = new JButton();
			pageButton.setBorder(null);
			pageButton.setIcon(GUIMediator.getThemeImage("page" + i + "_up"));
			pageButton.setPressedIcon(GUIMediator.getThemeImage("page" + i + "_down"));
			pageButton.setPreferredSize(new Dimension(21, 25));
			pageButton.setMaximumSize(new Dimension(21, 25));
			pageButton.setDisabledIcon(GUIMediator.getThemeImage("page" + i + "_active"));
			pageButton.addActionListener(new PageAction(i + "", pageButton));	
			_PaginationPanel.add(pageButton);
		}
		
		_NextLink = new JLabel();
		_NextLink.setText(GUIMediator.getStringResource("MUSIC_PAGEINATION_NEXT"));
		_NextLink.addMouseListener(previousNextAction);
		_PaginationPanel.add(_NextLink);
		
		JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		westPanel.setMinimumSize(new Dimension(0, 0));
		westPanel.setPreferredSize(new Dimension(150, 100));
		_SearchTextField = new LimeTextField(_SearchText);
		_SearchTextField.setPreferredSize(new Dimension(133, 28));
		_SearchTextField.setMinimumSize(new Dimension(0, 0));
        _SearchTextField.setFont(new Font(_SearchTextField.getFont().getName(), Font.PLAIN, 12));
        _SearchTextField.addKeyListener(new EnterKeyListener());
		_SearchButton = new JButton(GUIMediator.getStringResource("MUSIC_RESULT_TAB_SEARCH_BUTTON"));
        _SearchButton.setFont(new Font(_SearchButton.getFont().getName(), Font.PLAIN, 12));
        _SearchButton.setPreferredSize(new Dimension(80, 28));
        _SearchButton.addActionListener(new SearchAction());

        JRadioButton videoRadio = new JRadioButton(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_VIDEO"));
        videoRadio.setPreferredSize(new Dimension(120, 20));
        videoRadio.addActionListener(new SearchTypeListener());
        
        JRadioButton musicRadio = new JRadioButton(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_MUSIC"));
        musicRadio.setPreferredSize(new Dimension(130, 20));
        musicRadio.addActionListener(new SearchTypeListener());
        
        _MovieRadio = new JRadioButton(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_MOVIES"));
        _MovieRadio.setPreferredSize(new Dimension(130, 20));
        _MovieRadio.addActionListener(new SearchTypeListener());
        
        _FreeTVMovieCheckBox = new JCheckBox(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_FREETV&MOVIES"));
        _FreeTVMovieCheckBox.setPreferredSize(new Dimension(130, 20));
        
        // The free-TV filter is shown only for movie searches unless setAllMovieMode turns it on
        // later.
        if(_SearchType != IDialogMediator.SearchTypes.MOVIES) {
        	_FreeTVMovieCheckBox.setVisible(false);
        }
        
        // Runs on mouse clicks, after the box has toggled, so the handler reads the new selected
        // state.
        _FreeTVMovieCheckBox.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		processFreeTVMoviesCheckBoxClickEvents();
        	}
        });
        
        // The group keeps exactly one type radio selected at a time.
        ButtonGroup buttons = new ButtonGroup();
        buttons.add(videoRadio);
        buttons.add(musicRadio);
        buttons.add(_MovieRadio);
        
        // setSelected fires no action event, so this preselection starts no search.
        switch(_SearchType) {
        case MOVIES:
        	_MovieRadio.setSelected(true);
        	break;
        case VIDEO:
        	videoRadio.setSelected(true);
        	break;
        case MUSIC:
        	musicRadio.setSelected(true);
        	break;
		default:
			break;
        }
        
        JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        flowPanel.setPreferredSize(new Dimension(140, 200));
        // FlowLayout ignores the constraint argument; the index sets the order, and the 140 px
        // width puts each radio on its own row.
        flowPanel.add(videoRadio, 0, 0);
        flowPanel.add(Box.createVerticalStrut(0), 0, 1);
        flowPanel.add(musicRadio, 0, 2);
        flowPanel.add(Box.createVerticalStrut(0), 0, 3);
        flowPanel.add(_MovieRadio, 0, 4);
        flowPanel.add(Box.createVerticalStrut(0), 0, 5);
        flowPanel.add(_FreeTVMovieCheckBox, 0, 6);
        
        // Two columns: an 8% left margin and 90% for the radios. The single row fills the height.
        JPanel buttonPanel = new JPanel(new TableLayout(new double[][] {
				{ 0.08, 0.9 }, { TableLayout.FILL }
			}));
        buttonPanel.setPreferredSize(new Dimension(140, 120));
        buttonPanel.add(flowPanel, "1, 0");
        
        JLabel sourcesLabel = new JLabel(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_MOVIESOURCES"));
        sourcesLabel.setPreferredSize(new Dimension(120, 20));
        
        // All three sources start ticked, so the first movie search asks every site.
        _YouTubeCheckBox = new JCheckBox(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_YOUTUBE"), true);
        _YouTubeCheckBox.setPreferredSize(new Dimension(120, 20));
        
        _HuluCheckBox = new JCheckBox(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_HULU"), true);
        _HuluCheckBox.setPreferredSize(new Dimension(120, 20));
        
        _HuluTVCheckBox = new JCheckBox(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_HULUTV"), true);
        _HuluTVCheckBox.setPreferredSize(new Dimension(120, 20));
        
        JButton updateButton = new JButton(GUIMediator.getStringResource("VIDEO_SEARCH_TAB_UPDATE"));
        updateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Reruns the full search so that changed source boxes take effect.
				beginSearchProcess();
			}
        });
        
        JPanel updateSpacer = new JPanel();
        updateSpacer.setPreferredSize(new Dimension(100, 2));
        
        _MovieSourcePanel = new JPanel();
        _MovieSourcePanel.setPreferredSize(new Dimension(140, 150));
        _MovieSourcePanel.add(sourcesLabel, 0);
        _MovieSourcePanel.add(Box.createVerticalStrut(30), 1);
        _MovieSourcePanel.add(_YouTubeCheckBox, 2);
        _MovieSourcePanel.add(_HuluTVCheckBox, 3);
        _MovieSourcePanel.add(_HuluCheckBox, 4);
        _MovieSourcePanel.add(updateSpacer, 1, 5);
        _MovieSourcePanel.add(updateButton, 6);
        
        // Source boxes matter only to movie searches.
        if(_SearchType != IDialogMediator.SearchTypes.MOVIES) {
        	_MovieSourcePanel.setVisible(false);
        }
        
        JPanel topSpacer = new JPanel();
        topSpacer.setPreferredSize(new Dimension(100, 30));
        JPanel fieldSpacer = new JPanel();
        fieldSpacer.setPreferredSize(new Dimension(100, 5));
        westPanel.add(topSpacer, 1, 0);
        westPanel.add(_SearchTextField, 1, 1);
        westPanel.add(fieldSpacer, 2);
        westPanel.add(_SearchButton, 1, 3);
        westPanel.add(Box.createVerticalStrut(50), 1, 4);
        westPanel.add(buttonPanel, 1, 5);
        westPanel.add(_MovieSourcePanel, 1, 6);
        
		_MainPanel = new JPanel();
		_MainPanel.setLayout(new BorderLayout());
		// West holds the controls, centre the scrolling results and south the page bar.
		_MainPanel.add(westPanel, BorderLayout.WEST);
		_MainPanel.add(resultsScrollPane, BorderLayout.CENTER);
		_MainPanel.add(_PaginationPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Lets the owner hide paging; executeSearch shows the bar again on the next search.
	 */
	public void setPaginationVisible(Boolean visible) {
		_PaginationPanel.setVisible(visible);
	}
	
	public String getSearchText() {
		return _SearchText;
	}
	
	/**
	 * Also shows the free-TV box whatever the current search type is.
	 */
	public void setAllMovieMode(boolean allMovieMode) {
		_AllMovieMode = allMovieMode;
		_FreeTVMovieCheckBox.setVisible(true);
	}
	
	public JPanel getUI() {
		return _MainPanel;
	}
	
	public void dispose()
	{
		_MainPanel = null;
	}
	
	private void beginSearchProcess() {
		try {
			try{
				// If the pointer is over the text field, it is moved down by the field's height.
				// Any error, such as a Robot that cannot be made, is ignored so the search still
				// runs.
				Point location = MouseInfo.getPointerInfo().getLocation();
				
				// convertPointFromScreen changes location in place into field coordinates, which
				// contains() needs.
				SwingUtilities.convertPointFromScreen(location, _SearchTextField);
				
				//check if mouse is in search field
				if(_SearchTextField.contains(location)) {
					new Robot().mouseMove(MouseInfo.getPointerInfo().getLocation().x, MouseInfo.getPointerInfo().getLocation().y + _SearchTextField.getHeight());
				}
			}
			catch(Exception ex) {
				//do nothing
			}
			
			// The finally block restores the cursor on every exit, including the early returns
			// below.
			GUIMediator.instance().setAppCursor(Cursor.WAIT_CURSOR);
			
			String searchText = _SearchTextField.getText();
			String legalSearchText = MediaMediator.instance().removeDMCAPhrases(searchText);
			
			// A query that is empty after phrase removal stops here and leaves the current results
			// unchanged.
			if(legalSearchText.equals("")) {
				return;
			}
			
			buildSourceSiteEnumSet();
			
			// Only a movie search with no source box ticked shows the dialog; other types ignore
			// the set.
			if(_SearchType == IDialogMediator.SearchTypes.MOVIES & _SourceSites.size() == 0) {
				JOptionPane.showMessageDialog(GUIMediator.getAppFrame(), GUIMediator.getStringResource("VIDEO_SEARCH_NOSOURCE_DIALOG"),
						"FreeFox", JOptionPane.PLAIN_MESSAGE);
				return;
			}
			
			// Writes the cleaned text back so the field, the stored query and the tab title all
			// agree.
			_ResultList = new ArrayList<IVideoMediaDescriptor>();
			_SearchTextField.setText(legalSearchText);
			_SearchText = legalSearchText;
			// Makes page 1 current before page 1 is fetched.
			_PaginationPanel.reset();
			
			executeSearch("1");
			
			_GridPanel.revalidate();
		}
		finally {
			GUIMediator.instance().setAppCursor(Cursor.DEFAULT_CURSOR);
		}
	}
	
	/**
	 * Ticking filters the tiles already shown through selectFreeResults; unticking runs the whole
	 * search again to bring back the full list.
	 */
	private void processFreeTVMoviesCheckBoxClickEvents() {
		GUIMediator.instance().setAppCursor(Cursor.WAIT_CURSOR);
		try{
			if(_FreeTVMovieCheckBox.isSelected()) {
				// Works on _ResultList, so only results merged so far can pass the filter.
				List<IVideoMediaDescriptor> tmpList = MediaMediator.instance().selectFreeResults(_ResultList);
				_GridPanel.removeAll();
				_GridPanel.revalidate();
				
				for(IVideoMediaDescriptor ivmd : tmpList) {
					_GridPanel.add(new MoviePanel(_VideoController, ivmd));
				}
			}
			else {
				beginSearchProcess();
			}
		}
		finally {
			GUIMediator.instance().setAppCursor(Cursor.DEFAULT_CURSOR);
		}
	}
	
	/**
	 * Clears the merge state first, so that late movie callbacks from this search count from zero.
	 */
	private void executeSearch(String page) {
		_OffsetCounter = 0;
		_ErrorCounter = 0;
		_Order.clear();
		
		_GridPanel.removeAll();
		_ResultList.clear();
		
		if(_SearchType == IDialogMediator.SearchTypes.MOVIES) {
			_MovieSourcePanel.setVisible(true);
			_HuluTVCheckBox.setVisible(true);
			// Returns at once; tiles arrive later through populateMovieResults on this object.
			MediaMediator.instance().searchMovies(_SearchText, page, _SourceSites, this, _FreeTVMovieCheckBox.isSelected());
		}
		else {
			_MovieSourcePanel.setVisible(false);
			List<IVideoMediaDescriptor> results = MediaMediator.instance().searchVideo(_SearchText, page, _SearchType);
			
			// A null video result records the text with the preview tab and returns before the
			// title and page bar are updated.
			if(results == null) {
				_VideoController.addPreviewTabSearchText(_SearchText);
				return;
			}
			
			for(IVideoMediaDescriptor result : results) {
				switch(_SearchType) {
				case MOVIES:
					_GridPanel.add(new MoviePanel(_VideoController, result));
					break;
				default:
					_GridPanel.add(new VideoPanel(_VideoController, result));
					break;
				}
			}
		}
		
		// Keeps titles at 30 characters or fewer: a 40-character query becomes its first 27
		// characters plus "...", while exactly 30 stays as it is.
		String tabTitle = _SearchText;
		
		if(tabTitle.length() > 30) {
			tabTitle = tabTitle.substring(0, 27) + "...";
		}
		
		_VideoController.updateTabTitle(tabTitle);
		
		if(!_PaginationPanel.isVisible()) {
			_PaginationPanel.setVisible(true);
		}
	}
	
	//results of each source site are interleaved with those already shown
	public synchronized void populateMovieResults(List<IVideoMediaDescriptor> movieResults, IParser.SourceSite sourceSite) {
		// Synchronized so that callbacks from different sites merge one at a time. null means the
		// site failed, an empty list adds nothing, and any other list is interleaved.
		GUIMediator.instance().setAppCursor(Cursor.WAIT_CURSOR);
		
		try{
			if(movieResults == null) {
				MediaMediator mediator = MediaMediator.instance();
				
				// A YouTube failure is retried once with cookies switched on. The retry goes
				// through the same path this search used: the all-movies queue or the page shown.
				// Because the flag stays set, a second YouTube failure falls through to the error
				// count.
				if(sourceSite == IParser.SourceSite.YOUTUBE && !mediator.getUseCookies()) {
					mediator.setUseCookies(true);
					if(_AllMovieMode) {
						mediator.queueAllMoviesDownloads(EnumSet.of(IParser.SourceSite.YOUTUBE), this);
					}
					else {
						mediator.searchMovies(_SearchText, Integer.toString(_CurrentPaginationButtonIndex), EnumSet.of(IParser.SourceSite.YOUTUBE), this, _FreeTVMovieCheckBox.isSelected());
					}
				}
				else {
					_ErrorCounter++;
					
					IParser.SourceSite nextSiteToSearch = null;
					
					// Every selected site has now failed. YouTube is picked if it was selected,
					// otherwise the first site in enum order, and handed to
					// closeFailedMovieSearch. The one YouTube retry above does not count as an
					// error.
					if(_SourceSites.size() == _ErrorCounter) {
						if(_SourceSites.contains(IParser.SourceSite.YOUTUBE)) {
							nextSiteToSearch = IParser.SourceSite.YOUTUBE;
						}
						else {
							nextSiteToSearch = _SourceSites.iterator().next();
						}
						
						_VideoController.closeFailedMovieSearch(nextSiteToSearch, this, _AllMovieMode);
					}
				}
				return;
			}
			else if(movieResults.size() == 0) {
				return;
			}
			
			// j counts the merged sites that come before this one in enum order, and
			// _OffsetCounter is the stride. Example: site A brings 3 results and is placed at 0,
			// 1, 2. Then site B, later in the enum, brings 2: stride 2, j 1, so its items go to 1
			// and 3, giving A0 B0 A1 B1 A2.
			_OffsetCounter++;
			int j = 0;
			
			for(IParser.SourceSite ss : _Order) {
				if(sourceSite.compareTo(ss) > 0) {
					j++;
				}
			}
			
			// i runs j, j+stride, ...; (i - j) / stride picks item 0, 1, 2 of this list in turn.
			for(int i = j; i < movieResults.size() * _OffsetCounter; i += _OffsetCounter) {
				addVideoMedia(movieResults.get((i - j) / (_OffsetCounter)), i);
			}
			
			_GridPanel.revalidate();
			// Recorded only after insertion, so the next site's j counts this one.
			_Order.add(sourceSite);
		}
		finally {
			GUIMediator.instance().setAppCursor(Cursor.DEFAULT_CURSOR);
		}
	}
	
	private void addVideoMedia(IVideoMediaDescriptor descriptor, int index) {
		// Inserts at the index while the grid is long enough and appends otherwise, keeping
		// _ResultList parallel to the tiles.
		if(_GridPanel.getComponentCount() > index) {
			_GridPanel.add(new MoviePanel(_VideoController, descriptor), index);
			_ResultList.add(index, descriptor);
		}
		else {
			_GridPanel.add(new MoviePanel(_VideoController, descriptor));
			_ResultList.add(descriptor);
		}
	}
	
	/**
	 * Previous is shown on pages 2 to 7 and Next on pages 1 to 6, so the labels cannot step past
	 * either end.
	 */
	private void controlPaginationLinkVisibility() {
		if(_CurrentPaginationButtonIndex == 1)
			_PreviousLink.setVisible(false);
		if(_CurrentPaginationButtonIndex == 7)
			_NextLink.setVisible(false);
		if(_CurrentPaginationButtonIndex >= 2 && !_PreviousLink.isVisible()) {
			_PreviousLink.setVisible(true);
		}
		if(_CurrentPaginationButtonIndex <= 6 && !_NextLink.isVisible()) {
			_NextLink.setVisible(true);
		}
	}
	
	private void buildSourceSiteEnumSet() {
		// Starts from every constant and removes only the three unticked ones; any other
		// SourceSite constant stays in the set.
		_SourceSites = EnumSet.allOf(IParser.SourceSite.class);
		
		if(!_HuluCheckBox.isSelected()){
			_SourceSites.remove(IParser.SourceSite.HULUMOVIE);
		}
		if(!_YouTubeCheckBox.isSelected()){
			_SourceSites.remove(IParser.SourceSite.YOUTUBE);
		}
		if(!_HuluTVCheckBox.isSelected()){
			_SourceSites.remove(IParser.SourceSite.HULUTV);
		}
	}
	
	//inner classes
	private class PageAction implements ActionListener {
		private String _Page;
		private JButton _Button;
		public PageAction(String in_Page, JButton in_Button) {
			_Page = in_Page;
			_Button = in_Button;
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			try{
				GUIMediator.instance().setAppCursor(Cursor.WAIT_CURSOR);
				_SearchTextField.setText(_SearchText);
				// Restores the stored query so that unsubmitted edits in the field are not
				// searched.
				executeSearch(_Page);
				((PaginationPanel) (_Button.getParent())).enableButtons();
				_Button.setEnabled(false);
				// Stored as an int so that Previous, Next and the YouTube retry can work from it.
				_CurrentPaginationButtonIndex = Integer.parseInt(_Page);
				controlPaginationLinkVisibility();
			}
			finally {
				GUIMediator.instance().setAppCursor(Cursor.DEFAULT_CURSOR);
			}
		}
	}
	
	/**
	 * Inner class, so reset changes the outer page index and link visibility directly.
	 */
	private class PaginationPanel extends JPanel {
		public void enableButtons() {
			for(Component c : getComponents()) {
				if(c instanceof JButton) {
					((JButton) c).setEnabled(true);
				}
			}
		}
		
		/**
		 * Returns to page 1: the first JButton is disabled and the other six enabled; labels are
		 * skipped because they are not JButtons.
		 */
		public void reset() {
			_CurrentPaginationButtonIndex = 1;
			controlPaginationLinkVisibility();
			int i = 1;
	        for(Component c : this.getComponents()) {
	        	if(c instanceof JButton) {
	        		if(i == 1) {
	        			((JButton) c).setEnabled(false);
	        		}
	        		else {
	        			((JButton) c).setEnabled(true);
	        		}
	        		i++;
	        	}
	        }
		}
		
		/**
		 * n is a 1-based position among the JButtons; a value outside 1..7 leaves every button
		 * enabled.
		 */
		public void disableButtonAt(int n) {
			int i = 1;
	        for(Component c : this.getComponents()) {
	        	if(c instanceof JButton) {
	        		if(i == n) {
	        			((JButton) c).setEnabled(false);
	        		}
	        		else {
	        			((JButton) c).setEnabled(true);
	        		}
	        		i++;
	        	}
	        }
		}
	}
	
	private class SearchAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			beginSearchProcess();
		}
	}
	
	private class SearchTypeListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Clicking the radio for the type already active does nothing; the enum name is
			// compared, ignoring case, with the action command.
			if(_SearchType.toString().equalsIgnoreCase(ae.getActionCommand())) {
				return;
			}
			
			// The action command defaults to the radio's label, and == compares it with the
			// resource by reference; an unmatched command falls through to VIDEO.
			if(ae.getActionCommand() == GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_MUSIC")) {
				_SearchType = IDialogMediator.SearchTypes.MUSIC;
				_AllMovieMode = false;
				_FreeTVMovieCheckBox.setVisible(false);
				_MovieSourcePanel.setVisible(false);
			}
			else if(ae.getActionCommand() == GUIMediator.getStringResource("VIDEO_SEARCH_TAB_RADIO_MOVIES")) {
				_SearchType = IDialogMediator.SearchTypes.MOVIES;
				_AllMovieMode = false;
				_HuluTVCheckBox.setVisible(true);
				_FreeTVMovieCheckBox.setVisible(true);
				_MovieSourcePanel.setVisible(true);
			}
			else {
				_SearchType = IDialogMediator.SearchTypes.VIDEO;
				_AllMovieMode = false;
				_FreeTVMovieCheckBox.setVisible(false);
				_MovieSourcePanel.setVisible(false);
			}
			
			// Changing type with an empty field only changes the controls and runs no search.
			if(_SearchTextField.getText().equalsIgnoreCase("")) {
				return;
			}
			
			beginSearchProcess();
		}
	}
	
	private class EnterKeyListener implements KeyListener {
		public void keyTyped(KeyEvent e) {
			//don't care
		}

		
		public void keyPressed(KeyEvent e) {
			// Enter searches on key press; typed and released events are ignored.
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				beginSearchProcess();
			}
		}

		public void keyReleased(KeyEvent e) {
			//don't care
		}
	}
	
	private class PreviousNextAction extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			try{
				GUIMediator.instance().setAppCursor(Cursor.WAIT_CURSOR);
				// Stepping one page from a label: the matching button is disabled, and the labels
				// are updated before the search runs.
				if(e.getSource().equals(_PreviousLink)) {
					_CurrentPaginationButtonIndex--;
					_PaginationPanel.disableButtonAt(_CurrentPaginationButtonIndex);
				}
				else {
					_CurrentPaginationButtonIndex++;
					_PaginationPanel.disableButtonAt(_CurrentPaginationButtonIndex);
				}
				
				controlPaginationLinkVisibility();
				
				_SearchTextField.setText(_SearchText);
				executeSearch(Integer.toString(_CurrentPaginationButtonIndex));
			}
			finally{
				GUIMediator.instance().setAppCursor(Cursor.DEFAULT_CURSOR);
			}
		}
	}
}
