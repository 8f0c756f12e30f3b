package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.themes.ThemeMediator;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A result tab of the music tab: the search text over the table of its results.
 */
public class SearchController {

    private final MusicController _MusicController;
    private final String _TableID;
    private final MusicProxy _MediaProxy;
    private final ResultTableMediator _ResultTable;
    private final JPanel _MainPanel = new JPanel(new BorderLayout());

    /**
     * @param results the MusicMediaDescriptors found
     * @param tableID the number that tells the tab's table apart from the other tabs' tables
     */
    public SearchController(String searchText, List<?> results, MusicController controller, String tableID, MusicProxy proxy) {
        _MusicController = controller;
        _TableID = tableID;
        _MediaProxy = proxy;
        _ResultTable = new ResultTableMediator(this, tableID);
        for (Object result : results) {
            ((ResultTableModel) _ResultTable.getTable().getModel()).add(result);
        }
        _MainPanel.add(new JLabel(searchText), BorderLayout.NORTH);
        _MainPanel.add(_ResultTable.getScrolledTablePane(), BorderLayout.CENTER);
    }

    public JComponent getUI() {
        return _MainPanel;
    }

    public MusicController getMusicController() {
        return _MusicController;
    }

    ResultTableMediator getResultTable() {
        return _ResultTable;
    }

    /**
     * The table's number between dots, as the music tab lists the numbers in use.
     */
    public String getResultTableID() {
        return "." + _TableID + ".";
    }

    public void download(MusicMediaDescriptor descriptor, DownloadInfo info) {
        _MusicController.download(descriptor, info, this);
    }

    /**
     * Previews the selected result, or pauses or resumes it when it is the one previewing.
     */
    public void handleResultTableAction() {
        _MediaProxy.preview(this, _ResultTable.getSelectedRowDataLine());
    }

    public void handleRowSelect() {
        _MusicController.handleSearchControllerRowSelection(this);
    }

    /**
     * Nothing depends on this table having no selection.
     */
    public void handleNoSelection() {
    }

    public void clearSelection() {
        _ResultTable.handleNoSelection();
    }

    /**
     * Ends the tab: its preview stops and its rows stop following the theme.
     */
    public void dispose() {
        _MediaProxy.searchClosed(this);
        ThemeMediator.removeThemeObserver(_ResultTable);
        for (int i = _ResultTable.getTable().getRowCount() - 1; i >= 0; i--) {
            _ResultTable.getDataLineAt(i).cleanup();
        }
    }
}
