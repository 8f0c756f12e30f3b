package com.torvirex.gnutella.gui.tables;

import com.torvirex.gnutella.gui.GUIMediator;

import javax.swing.table.TableColumn;

/**
 * A column whose header is the string resource of its message id, and whose values are of the
 * given class, which picks their renderer.
 */
public class LimeTableColumn extends TableColumn {

    private final String _MessageId;
    private final boolean _Visible;
    private final Class<?> _ColumnClass;

    public LimeTableColumn(int modelIndex, String messageId, int width, boolean visible, Class<?> columnClass) {
        super(modelIndex, width);
        _MessageId = messageId;
        _Visible = visible;
        _ColumnClass = columnClass;
        setHeaderValue(GUIMediator.getStringResource(messageId));
        setIdentifier(messageId);
    }

    public boolean isVisible() {
        return _Visible;
    }

    public Class<?> getColumnClass() {
        return _ColumnClass;
    }

    /**
     * A column like this one, for another table.
     */
    LimeTableColumn copy() {
        return new LimeTableColumn(getModelIndex(), _MessageId, getPreferredWidth(), _Visible, _ColumnClass);
    }

    /**
     * The message id, which also names the column's tooltip resource (id + "_TIP").
     */
    public String toString() {
        return _MessageId;
    }
}
