package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.ButtonRow;
import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.tables.AbstractTableMediator;
import com.torvirex.gnutella.gui.tables.LimeJTable;
import com.torvirex.gnutella.gui.themes.ThemeMediator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The results table in the main display window.
 */
public class ResultTableMediator extends AbstractTableMediator {

	/**
	 * These initializers run after the superclass constructor returns, so anything that
	 * constructor stored here is reset to null.
	 */
	private SearchController _SearchController = null;

	/**
	 * The currently selected row
	 */
	private ResultTableDataLine _SelectedRow = null;

	/**
	 * Constant for the index of no selected row.
	 */
	private static final int NO_ROW_SELECTED = -1;

	/**
	 * Constructs the table that will hold the search results.
	 */
	public ResultTableMediator(final SearchController controller, final String suffix) {
		// The table id is "RESULT_TABLE" plus the suffix; for example, suffix "2" gives
		// "RESULT_TABLE2".
		super("RESULT_TABLE" + suffix);
		ThemeMediator.addThemeObserver(this);
		// With single selection, _SelectedRow always stands for at most one row.
		TABLE.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_SearchController = controller;
		TABLE.addMouseListener(new MouseAdapter() {
			@Override
            public void mouseClicked(final MouseEvent e) {
				// Clicks are ignored when no row is selected or no column is under the selection.
				if ((_SelectedRow == null)
						|| (TABLE.getSelectedColumn() < 0))
					return;

				// Actions are chosen by comparing the header text with the string resources, so
				// the column headers must use those same resources.
				String col = TABLE.getColumnName(TABLE.getSelectedColumn());
				if (col.equals(GUIMediator.getStringResource("RESULT_TABLE_SOURCE"))) {
					// This is the descriptor the row was initialized with.
					MusicMediaDescriptor desc = (MusicMediaDescriptor) _SelectedRow.getInitializeObject();
					_SearchController.getMusicController().addPreviewTab(desc);
				} else if (col.equals(GUIMediator.getStringResource("RESULT_TABLE_PREVIEW"))) {
					handleActionKey();
				} else if (col.equals(GUIMediator.getStringResource("RESULT_TABLE_DOWNLOAD"))) {
					MusicMediaDescriptor desc = (MusicMediaDescriptor) _SelectedRow.getInitializeObject();
					DownloadInfo info = MediaMediator.instance().showDownloadMP3Dialog(desc.getName());
					// The download starts only when the dialog returns information.
					if (info != null) {
						_SearchController.download(desc, info);
					}
				}
				
			}
		});
		
		// Each header's tooltip comes from the resource named by the column's string form plus
		// "_TIP".
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
		// set tooltip for each column
		for (int i = 0; i < TABLE.getColumnCount(); i++) {
		    TableColumn column = TABLE.getColumnModel().getColumn(i);
		    tips.setToolTip(column, GUIMediator.getStringResource(column.toString() + "_TIP"));
		}
		TABLE.getTableHeader().addMouseMotionListener(tips);
	    
	}

	@Override
	public JComponent getScrolledTablePane() {
		return super.getScrolledTablePane();
	}

	public void clearSorting() {
		TABLE.clearSorting();
	}

	JTable getTable() {
		return TABLE;
	}

	ButtonRow getButtonRow() {
		return BUTTON_ROW;
	}

	ListSelectionModel getSelectionModel() {
		return TABLE.getSelectionModel();
	}

	@Override
    protected void updateSplashScreen() {
	}

	@Override
    protected void setupConstants() {
		MAIN_PANEL = null;
		DATA_MODEL = new ResultTableModel();
		// The model is built first because the table wraps it, and the model then keeps a handle
		// back to the table.
		TABLE = new LimeJTable(DATA_MODEL);
		((ResultTableModel) DATA_MODEL).setTable(TABLE);
	}

	@Override
    protected JPopupMenu createPopupMenu() {
		return null;
	}

	/**
	 * Passes the action for the selected row on to the search controller,
	 * if a row is selected.
	 */
	public void handleActionKey() {
		if (_SelectedRow != null) {
			_SearchController.handleResultTableAction();
		}
	}

	public void handleSelection(final int row) {
		// On an empty model this stores null, and the controller is still told about the
		// selection.
		_SelectedRow = getDataLineAt(row);
		_SearchController.handleRowSelect();
	}

	public void handleNoSelection() {
		_SelectedRow = null;
		TABLE.clearSelection();

		// The controller is null until the constructor assigns it, so calls made earlier skip it.
		if (_SearchController != null) {
			_SearchController.handleNoSelection();
		}
	}

	/**
	 * Gets the data line at the specified row.
	 * 
	 * @param row
	 *            the index of the row we want to get the dataline for
	 * @return a ResultTableDataLine object at the row
	 */
	public ResultTableDataLine getDataLineAt(final int row) {
		// An empty model returns null without asking the table.
		if (DATA_MODEL.getRowCount() == 0) {
			return null;
		}
		return (ResultTableDataLine) TABLE.getDataLineAt(row);
	}

	/**
	 * Gets the row index at this DataLine.
	 * 
	 * @param line
	 *            the dataline that we want to get the row index for
	 * @return the row index
	 */
	public int getRowIndexAt(final ResultTableDataLine line) {
		if (line == null) {
			return -1;
		}

		// Lines are matched by identity, not by equals. A line that is absent or null gives -1.
		for (int i = 0; i < TABLE.getRowCount(); i++) {
			if (line == getDataLineAt(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gets the data line for the row that is selected in the table.
	 * 
	 * @return a ResultTableDataLine object, which is the selected row, or null
	 *         if no row is selected
	 */
	public ResultTableDataLine getSelectedRowDataLine() {
		return _SelectedRow;
	}

	/**
	 * Selects the given row in the table.
	 * 
	 * @param row
	 *            the row to select
	 */
	public void setRowSelected(final int row) {
		// On an empty model the table is left alone and only the remembered row is cleared.
		if (DATA_MODEL.getRowCount() > 0) {
			TABLE.setSelectedRow(row);
		} else {
			_SelectedRow = null;
		}
	}
	
	// implements tool tips for a columns header cell
    private class ColumnHeaderToolTips extends MouseMotionAdapter {

    	// Current column whose tooltip is being displayed.
    	// This variable is used to minimize the calls to header.setToolTipText
    	// which is expensive to call constantly.
    	private TableColumn _CurrentColumn;

    	// Maps TableColumn objects to tooltips
    	Map<TableColumn, String> _ToolTips = new HashMap<TableColumn, String>();

    	// If tooltip is null, removes any tooltip text
    	public void setToolTip(final TableColumn column, final String tooltip) {
    		if (tooltip == null) {
    			_ToolTips.remove(column);
    		} else {
    			_ToolTips.put(column, tooltip);
    		}
    	}

    	@Override
    	public void mouseMoved(final MouseEvent e) {
    		TableColumn column = null;
    		JTableHeader header = (JTableHeader) e.getSource();
    		TableColumnModel colModel = header.getTable().getColumnModel();
    		// Past the last column the index is negative, the column stays null, and the tooltip
    		// is cleared.
    		int index = colModel.getColumnIndexAtX(e.getX());

    		if (index >= 0) {
    			column = colModel.getColumn(index);
    		}
    		
    		// The tooltip is set only when the pointer enters a different column.
    		if (column != _CurrentColumn) {
    			header.setToolTipText(_ToolTips.get(column));
    			_CurrentColumn = column;
    		}
    	}
    }
}
