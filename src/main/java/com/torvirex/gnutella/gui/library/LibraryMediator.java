package com.torvirex.gnutella.gui.library;

import com.torvirex.gnutella.settings.FatboySettings;
import com.torvirex.gnutella.settings.SharingSettings;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The Library tab: the files of the folders downloads are saved to.
 */
public final class LibraryMediator {

    private static final LibraryMediator INSTANCE = new LibraryMediator();

    private final DefaultListModel<File> _Files = new DefaultListModel<File>();

    private final JList<File> _List = new JList<File>(_Files);

    private final JScrollPane _Component = new JScrollPane(_List);

    private LibraryMediator() {
        forceRefresh();
    }

    public static LibraryMediator instance() {
        return INSTANCE;
    }

    public JComponent getComponent() {
        return _Component;
    }

    /**
     * Reads the save folders again: the shared one and those of MP3 and video downloads.
     */
    public void forceRefresh() {
        Set<File> files = new TreeSet<File>();
        for (File folder : new File[] {SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue(),
                new File(FatboySettings.SAVE_LOCATION_MP3.getValue()), new File(FatboySettings.SAVE_LOCATION_VIDEO.getValue())}) {
            File[] found = folder.listFiles();
            for (File f : found == null ? new File[0] : found) {
                if (f.isFile()) {
                    files.add(f);
                }
            }
        }
        _Files.clear();
        for (File f : files) {
            _Files.addElement(f);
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
