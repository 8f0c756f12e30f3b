package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.tables.BasicDataLineModel;
import com.torvirex.gnutella.gui.tables.DataLine;

import javax.swing.JTable;

/**
 * The table model for the results table.
 */
public class ResultTableModel extends BasicDataLineModel {

	private static final long serialVersionUID = -6038408006784016644L;

	/**
	 * Handle to the table that shows this model.
	 */
	private JTable _Table;

	/**
	 * Constructs an empty data model that will be used to contain the search
	 * results.
	 */
	public ResultTableModel() {
		// The model passes its own class to the base class.
		super(ResultTableModel.class);
	}

	/**
	 * Creates a ResultTableDataLine.
	 */
	public DataLine createDataLine() {
		return new ResultTableDataLine(this);
	}

	/**
	 * Sets the table that shows this model.
	 * 
	 * @param table
	 *            the table that shows this model
	 */
	public void setTable(final JTable table) {
		_Table = table;
	}

	public Object refresh() {
		// This marks every row as updated and always returns null.
		fireTableRowsUpdated(0, getRowCount() - 1);
		return null;
	}

	public int add(final Object line) {
		// A new line is always added after the last row.
		return add(line, getRowCount());
	}

	public boolean isCellEditable(final int row, final int col) {
		return false;
	}
}
