package com.torvirex.gnutella.gui.tables;

import com.torvirex.gnutella.gui.GUIMediator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model of DataLines.
 */
public class BasicDataLineModel extends AbstractTableModel {

    private final Class<?> _DataLineClass;
    private final List<DataLine> _Lines = new ArrayList<DataLine>();
    private DataLine _Prototype;

    /**
     * @param dataLineClass the class of the rows, made by createDataLine unless it is overridden
     */
    public BasicDataLineModel(Class<?> dataLineClass) {
        _DataLineClass = dataLineClass;
    }

    public DataLine createDataLine() {
        try {
            return (DataLine) _DataLineClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds a row made from the object at that row index, and returns the index.
     */
    public int add(Object o, int row) {
        DataLine line = createDataLine();
        line.initialize(o);
        _Lines.add(row, line);
        fireTableRowsInserted(row, row);
        return row;
    }

    /**
     * Removes the row, which is told it left the table.
     */
    public void remove(int row) {
        _Lines.remove(row).cleanup();
        fireTableRowsDeleted(row, row);
    }

    public DataLine get(int row) {
        return _Lines.get(row);
    }

    public int getRowCount() {
        return _Lines.size();
    }

    private DataLine prototype() {
        if (_Prototype == null) {
            _Prototype = createDataLine();
        }
        return _Prototype;
    }

    public LimeTableColumn getTableColumn(int col) {
        return prototype().getColumn(col);
    }

    public int getColumnCount() {
        return prototype().getColumnCount();
    }

    public String getColumnName(int col) {
        return GUIMediator.getStringResource(getTableColumn(col).toString());
    }

    public Class<?> getColumnClass(int col) {
        return getTableColumn(col).getColumnClass();
    }

    public Object getValueAt(int row, int col) {
        return _Lines.get(row).getValueAt(col);
    }
}
