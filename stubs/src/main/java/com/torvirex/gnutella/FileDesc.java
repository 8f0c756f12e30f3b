// Stand-in for the Gnutella network core: a file this node shares.
package com.torvirex.gnutella;

import com.torvirex.gnutella.xml.LimeXMLDocument;

import java.io.File;

public class FileDesc {

    private final int INDEX;
    private final File FILE;

    public FileDesc(int index, File file) {
        INDEX = index;
        FILE = file;
    }

    public int getIndex() {
        return INDEX;
    }

    public File getFile() {
        return FILE;
    }

    public String getFileName() {
        return FILE.getName();
    }

    public String getPath() {
        return FILE.getPath();
    }

    public String getSHA1Urn() {
        return UrnCache.instance().getSHA1Urn(FILE);
    }

    /** The file's ID3v1 tag, or null when it has none. */
    public LimeXMLDocument getXMLDocument() {
        return LimeXMLDocument.readID3(FILE);
    }
}
