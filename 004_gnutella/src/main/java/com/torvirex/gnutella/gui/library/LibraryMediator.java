package com.torvirex.gnutella.gui.library;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.settings.SharingSettings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The Library tab: the files of the save folder; a double click opens one.
 */
public final class LibraryMediator {

    private static final LibraryMediator INSTANCE = new LibraryMediator();

    private final DefaultListModel<File> _Files = new DefaultListModel<File>();

    private final JList<File> _List = new JList<File>(_Files);

    private final JScrollPane _Component = new JScrollPane(_List);

    private LibraryMediator() {
        _List.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && _List.getSelectedValue() != null) {
                    GUIMediator.open(_List.getSelectedValue().getPath());
                }
            }
        });
        forceRefresh();
    }

    public static LibraryMediator instance() {
        return INSTANCE;
    }

    public JComponent getComponent() {
        return _Component;
    }

    /**
     * Reads the save folder again.
     */
    public void forceRefresh() {
        File[] files = SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue().listFiles(File::isFile);
        _Files.clear();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                _Files.addElement(f);
            }
        }
    }

    /**
     * Selects the file in the list, reading the folder again first.
     */
    public static void setSelectedFile(File f) {
        INSTANCE.forceRefresh();
        INSTANCE._List.setSelectedValue(f, true);
    }
}
