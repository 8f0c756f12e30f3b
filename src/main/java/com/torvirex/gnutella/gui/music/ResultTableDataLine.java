package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.IconManager;
import com.torvirex.gnutella.gui.tables.AbstractDataLine;
import com.torvirex.gnutella.gui.tables.CenteredHolder;
import com.torvirex.gnutella.gui.tables.ColoredCell;
import com.torvirex.gnutella.gui.tables.ColoredCellImpl;
import com.torvirex.gnutella.gui.tables.IconAndNameHolder;
import com.torvirex.gnutella.gui.tables.IconAndNameHolderImpl;
import com.torvirex.gnutella.gui.tables.LimeTableColumn;
import com.torvirex.gnutella.gui.tables.PopularityBarHolder;
import com.torvirex.gnutella.gui.themes.ThemeFileHandler;
import com.torvirex.gnutella.gui.themes.ThemeMediator;
import com.torvirex.gnutella.gui.themes.ThemeObserver;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;

/**
 * This class represents a single row in the data model of the table.
 * It must fulfill the DataLine interface.
 */
public class ResultTableDataLine extends AbstractDataLine implements ThemeObserver {
	
	/**
	 * The state picks the preview column's icon and whether the row uses the highlight colour.
	 */
	public enum State {
		DEFAULT, PREVIEWING, PAUSED, LOADING;
	}

	// Columns for the ResultTable
	public static final int NAME_IDX = 0;
	private static final LimeTableColumn NAME_COLUMN = new LimeTableColumn(NAME_IDX,
			"RESULT_TABLE_NAME", 350, true, ColoredCell.class);

	public static final int POPULARITY_IDX = 1;
	private static final LimeTableColumn POPULARITY_COLUMN = new LimeTableColumn(POPULARITY_IDX,
			"RESULT_TABLE_POPULARITY", 100, true, PopularityBarHolder.class);

	public static final int SOURCE_IDX = 2;
	private static final LimeTableColumn SOURCE_COLUMN = new LimeTableColumn(SOURCE_IDX,
			"RESULT_TABLE_SOURCE", 72, true, Icon.class);

	public static final int TYPE_IDX = 3;
	private static final LimeTableColumn TYPE_COLUMN = new LimeTableColumn(TYPE_IDX,
			"RESULT_TABLE_TYPE", 83, true, CenteredHolder.class);

	public static final int LENGTH_IDX = 4;
	private static final LimeTableColumn LENGTH_COLUMN = new LimeTableColumn(LENGTH_IDX,
			"RESULT_TABLE_LENGTH", 62, true, LengthHolder.class);
	
	public static final int PREVIEW_IDX = 5;
	private static final LimeTableColumn PREVIEW_COLUMN = new LimeTableColumn(PREVIEW_IDX,
			"RESULT_TABLE_PREVIEW", 73, true, Icon.class);
	
	public static final int DOWNLOAD_IDX = 6;
	private static final LimeTableColumn DOWNLOAD_COLUMN = new LimeTableColumn(DOWNLOAD_IDX,
			"RESULT_TABLE_DOWNLOAD", 150, true, Icon.class);
	
	/**
	 * Constant for the number of columns in the table.
	 */
	static final int NUMBER_OF_COLUMNS = 7;

	/**
	 * Data members for all the columns in the table.
	 */
	private String _Name;

	private int _Popularity;

	private String _Type;

	private LengthHolder _Length;
	
	private String[] _TooltipArray;
	
	private Color _NormalCellColor;
	
	private Color _PreviewingColor;
	
	private State _State = State.DEFAULT;
	
	private ResultTableModel _Model;

	/**
	 * Creates a ResultTableDataLine.
	 */
	public ResultTableDataLine(final ResultTableModel model) {
		// Colours are loaded before the line registers for theme changes, so they are set before
		// the first paint and then follow later theme changes.
		updateTheme();
		ThemeMediator.addThemeObserver(this);
		_Model = model;
	}

	/**
	 * Returns the total number of columns in this table.
	 */
	public int getColumnCount() {
		return NUMBER_OF_COLUMNS;
	}

	/**
	 * The whole model is refreshed only when the state really changes, so repeated calls with the
	 * same state cost nothing.
	 */
	public void setState(final State state) {
		if(state != _State) {
			_State = state;
			_Model.refresh();
		}
	}
	
	public State getState() {
		return _State;
	}
	
	public String getName() {
		return _Name;
	}

	/**
	 * Initializes this row to the object given, which must be
	 * an instance of MusicMediaDescriptor.
	 * 
	 * @param o the instance of MusicMediaDescriptor that has all
	 * the information about the row
	 */
	@Override
	public void initialize(final Object o) {
		// Any other type fails here with a ClassCastException before the superclass or any field
		// is touched.
		MusicMediaDescriptor mediaDesc = (MusicMediaDescriptor) o;
		super.initialize(mediaDesc);
		_Name = mediaDesc.getName();
		_Popularity = mediaDesc.getPopularity();
		_Type = mediaDesc.getType();
		_Length = new LengthHolder(mediaDesc.getLength());
		_TooltipArray = mediaDesc.getTooltip();
	}

	/**
	 * Stops observing theme changes for this line.
	 */
	@Override
	public void cleanup() {
		// Without this call the line stays registered with the theme mediator and keeps getting
		// theme updates after it leaves the table.
		ThemeMediator.removeThemeObserver(this);
	}
	
	/**
	 * Returns the array of tooltips for the row.
	 */
	@Override
	public String[] getToolTipArray(final int col) {		
		// Every column gets the same tooltip array; the column is ignored.
		return _TooltipArray;
	}

	/**
	 * Returns the specific column corresponding to the identifier sent in.
	 * 
	 * @param idx the column identifier
	 * @return the <tt>LimeTableColumn</tt> instance for the column
	 */
	public LimeTableColumn getColumn(final int idx) {
		switch (idx) {
		case NAME_IDX:
			return NAME_COLUMN;
		case POPULARITY_IDX:
			return POPULARITY_COLUMN;
		case SOURCE_IDX:
			return SOURCE_COLUMN;
		case TYPE_IDX:
			return TYPE_COLUMN;
		case LENGTH_IDX:
			return LENGTH_COLUMN;
		case PREVIEW_IDX:
			return PREVIEW_COLUMN;
		case DOWNLOAD_IDX:
			return DOWNLOAD_COLUMN;
		}
		// Indexes outside 0..6 give null.
		return null;
	}

	public boolean isDynamic(final int col) {
		return false;
	}

	public boolean isClippable(final int row) {
		switch (row) {
		default:
			return true;
		}
	}

	/**
	 * Returns the object that fulfills the column passed in.
	 * 
	 * @param nCol the column in which the object should be used.
	 * @return the object to be used to fulfill the column passed in.
	 */
	public Object getValueAt(final int nCol) {
		switch (nCol) {
		case POPULARITY_IDX:
			return _Popularity;
		case NAME_IDX:
			// The icon is looked up for a fixed file name, so every row shows the same icon
			// whatever the result's type.
			IconAndNameHolder holder = new IconAndNameHolderImpl(IconManager
					.instance().getIconForFile(new File("aFile.mp3")),_Name);
			return new ColoredCellImpl(holder, getColor(), IconAndNameHolder.class);
		case TYPE_IDX:
			return new ColoredCellImpl(_Type, getColor());
		case LENGTH_IDX:
			return _Length;
		case SOURCE_IDX:
			return GUIMediator.getThemeImage("dataline_youtube.png");
		case DOWNLOAD_IDX:
			return GUIMediator.getThemeImage("media_download");
		case PREVIEW_IDX:
			// PREVIEWING shows pause. PAUSED and DEFAULT both show play, so a paused preview can
			// be resumed from the same cell.
			switch(_State) {
			case PREVIEWING:
				return GUIMediator.getThemeImage("dataline_pause");
			case PAUSED:
			case DEFAULT:
				return GUIMediator.getThemeImage("dataline_play");
			case LOADING:
				return GUIMediator.getThemeImage("dataline_loading");
			// This is reached only if a new state is added without an icon of its own.
			default:
				return GUIMediator.getThemeImage("media_download");
				
			}			
		default:
		}
		return null;
	}
	
	/**
	 * Paused rows keep the previewing colour, so the row being previewed stays marked while
	 * paused.
	 */
	private Color getColor() {
		return (_State == State.PAUSED || _State == State.PREVIEWING) ? _PreviewingColor : _NormalCellColor;
	}

	/**
	 * Returns the column in which type ahead is to be performed.
	 * 
	 * @return the column in which type-ahead is performed
	 */
	public int getTypeAheadColumn() {
		return NAME_IDX;
	}
	
	/**
	 * Updates the theme color
	 */
	public void updateTheme() {
		_NormalCellColor = ThemeFileHandler.WINDOW8_COLOR.getValue();
		_PreviewingColor = ThemeFileHandler.SEARCH_RESULT_SPEED_COLOR.getValue();
	}
	
    /**
     * Only length, name and popularity take part, matching equals. Two lines that differ only in
     * type, tooltip or state are equal.
     */
    @Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + (_Length == null ? 0 : _Length.hashCode());
	    result = prime * result + (_Name == null ? 0 : _Name.hashCode());
	    result = prime * result + _Popularity;
	    return result;
    }

	@Override
	public boolean equals(final Object obj) {
	    if (this == obj)
		    return true;
	    if (obj == null)
		    return false;
	    if (getClass() != obj.getClass())
		    return false;
	    ResultTableDataLine other = (ResultTableDataLine) obj;
	    if (_Length == null) {
		    if (other._Length != null)
			    return false;
	    } else if (!_Length.equals(other._Length))
		    return false;
	    if (_Name == null) {
		    if (other._Name != null)
			    return false;
	    } else if (!_Name.equals(other._Name))
		    return false;
	    if (_Popularity != other._Popularity)
		    return false;
	    return true;
    }
}
