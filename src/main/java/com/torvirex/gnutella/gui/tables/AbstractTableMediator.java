package com.torvirex.gnutella.gui.tables;

import com.torvirex.gnutella.gui.ButtonRow;
import com.torvirex.gnutella.gui.themes.ThemeObserver;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Runs a table: subclasses make its model and table in setupConstants and get its selections,
 * double clicks and Enter presses (the action key) and popup requests.
 */
public abstract class AbstractTableMediator implements ThemeObserver {

    protected final String ID;
    protected JComponent MAIN_PANEL;
    protected BasicDataLineModel DATA_MODEL;
    protected LimeJTable TABLE;
    protected ButtonRow BUTTON_ROW;
    private JScrollPane _ScrollPane;

    protected AbstractTableMediator(String id) {
        ID = id;
        setupConstants();
        updateSplashScreen();
        TABLE.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    if (TABLE.getSelectedRow() < 0) {
                        handleNoSelection();
                    } else {
                        handleSelection(TABLE.getSelectedRow());
                    }
                }
            }
        });
        TABLE.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && TABLE.getSelectedRow() >= 0) {
                    handleActionKey();
                }
            }

            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        TABLE.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "action");
        TABLE.getActionMap().put("action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                handleActionKey();
            }
        });
    }

    private void showPopup(MouseEvent e) {
        JPopupMenu popup = e.isPopupTrigger() ? createPopupMenu() : null;
        if (popup != null) {
            popup.show(TABLE, e.getX(), e.getY());
        }
    }

    /**
     * Makes DATA_MODEL and TABLE (and MAIN_PANEL and BUTTON_ROW where the table has them).
     */
    protected abstract void setupConstants();

    /**
     * Reports the table's setup where a splash screen shows it; nothing by default.
     */
    protected void updateSplashScreen() {
    }

    /**
     * The popup menu for the selection, or null for none.
     */
    protected abstract JPopupMenu createPopupMenu();

    public abstract void handleActionKey();

    public abstract void handleSelection(int row);

    public abstract void handleNoSelection();

    public JComponent getScrolledTablePane() {
        if (_ScrollPane == null) {
            _ScrollPane = new JScrollPane(TABLE);
        }
        return _ScrollPane;
    }
}
