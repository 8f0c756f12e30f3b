/*
 * Shows the lines of a BasicDataLineModel in a JTable with automatic row sorting. Because sorting
 * and hidden columns make view indexes differ from model indexes, both are converted before the
 * model is asked for a line. Columns are copies of the model's visible LimeTableColumns. Renderers
 * are chosen by column class, and cell tooltips are built as escaped HTML from the line's tooltip
 * lines.
 */
package com.torvirex.gnutella.gui.tables;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A sortable table of DataLines, with the columns and renderers the lines name.
 */
public class LimeJTable extends JTable {

    public LimeJTable(BasicDataLineModel model) {
        super(model);
        setAutoCreateRowSorter(true);
        // JTable picks these renderers by the column class the model reports for each column.
        setDefaultRenderer(ColoredCell.class, new ColoredCellRenderer(SwingConstants.LEADING));
        setDefaultRenderer(CenteredHolder.class, new ColoredCellRenderer(SwingConstants.CENTER));
        setDefaultRenderer(PopularityBarHolder.class, new PopularityBarRenderer());
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * The columns are the visible ones the model's lines give.
     */
    public void createDefaultColumnsFromModel() {
        BasicDataLineModel model = (BasicDataLineModel) getModel();
        TableColumnModel columns = getColumnModel();
        // All existing columns are removed first, so a repeated call does not duplicate them.
        while (columns.getColumnCount() > 0) {
            columns.removeColumn(columns.getColumn(0));
        }
        for (int i = 0; i < model.getColumnCount(); i++) {
            LimeTableColumn column = model.getTableColumn(i);
            if (column.isVisible()) {
                // The copy takes the model column's preferred width, not its current width.
                addColumn(column.copy());
            }
        }
    }

    /**
     * The line shown at that row.
     */
    public DataLine getDataLineAt(int row) {
        // The row is a view index. convertRowIndexToModel undoes sorting: with five rows sorted in
        // reverse, view row 0 is model row 4.
        return ((BasicDataLineModel) getModel()).get(convertRowIndexToModel(row));
    }

    /**
     * The line of the selected row, or null when none is selected.
     */
    public DataLine getSelectedDataLine() {
        return getSelectedRow() < 0 ? null : getDataLineAt(getSelectedRow());
    }

    public void setSelectedRow(int row) {
        setRowSelectionInterval(row, row);
    }

    public void clearSorting() {
        // Null sort keys return the rows to model order.
        getRowSorter().setSortKeys(null);
    }

    public String getToolTipText(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int col = columnAtPoint(e.getPoint());
        // A point outside any cell gives -1 and so no tooltip. The column is converted because
        // invisible columns are left out of the view.
        String[] lines = row < 0 || col < 0 ? null : getDataLineAt(row).getToolTipArray(convertColumnIndexToModel(col));
        if (lines == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html>");
        for (String line : lines) {
            // The & is replaced before < so that the &lt; entities are not escaped again; "a<b"
            // becomes "a&lt;b<br>".
            html.append(line.replace("&", "&amp;").replace("<", "&lt;")).append("<br>");
        }
        return html.append("</html>").toString();
    }

    /**
     * Shows a ColoredCell in its color: an IconAndNameHolder as icon and name, else as text.
     */
    private static class ColoredCellRenderer extends DefaultTableCellRenderer {

        ColoredCellRenderer(int alignment) {
            setHorizontalAlignment(alignment);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
                int row, int col) {
            super.getTableCellRendererComponent(table, value, selected, focus, row, col);
            // One renderer instance draws every cell, so the icon left by an earlier icon-and-name
            // cell must be cleared.
            setIcon(null);
            if (value instanceof ColoredCell) {
                ColoredCell cell = (ColoredCell) value;
                // Selected rows keep the selection foreground that super set.
                if (!selected) {
                    setForeground(cell.getColor());
                }
                if (IconAndNameHolder.class.isAssignableFrom(cell.getValueClass())) {
                    IconAndNameHolder holder = (IconAndNameHolder) cell.getValue();
                    setIcon(holder.getIcon());
                    setText(holder.getName());
                }
            }
            return this;
        }
    }

    /**
     * Shows a popularity from 0 to 100 as a bar.
     */
    private static class PopularityBarRenderer extends JProgressBar implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
                int row, int col) {
            // Non-Integer values, including null, draw an empty bar; JProgressBar's default range
            // is 0 to 100.
            setValue(value instanceof Integer ? (Integer) value : 0);
            return this;
        }
    }
}
