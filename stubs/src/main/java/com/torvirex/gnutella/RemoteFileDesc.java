// Stand-in for the Gnutella network core: a file that a search found on another host.
package com.torvirex.gnutella;

import com.torvirex.gnutella.xml.LimeXMLDocument;

public class RemoteFileDesc {

    private final String HOST;
    private final int PORT;
    private final int INDEX;
    private final String FILE_NAME;
    private final int SIZE;
    private final String SHA1;
    private final LimeXMLDocument XML;

    public RemoteFileDesc(String host, int port, int index, String fileName, int size, String sha1, LimeXMLDocument xml) {
        HOST = host;
        PORT = port;
        INDEX = index;
        FILE_NAME = fileName;
        SIZE = size;
        SHA1 = sha1;
        XML = xml;
    }

    public String getHost() {
        return HOST;
    }

    public int getPort() {
        return PORT;
    }

    public int getIndex() {
        return INDEX;
    }

    public String getFileName() {
        return FILE_NAME;
    }

    public int getSize() {
        return SIZE;
    }

    public int getFileSize() {
        return SIZE;
    }

    /** The SHA1 as "urn:sha1:" and 32 base32 digits, or null when the host sent none. */
    public String getSHA1Urn() {
        return SHA1;
    }

    public LimeXMLDocument getXMLDoc() {
        return XML;
    }

    public LimeXMLDocument getXMLDocument() {
        return XML;
    }
}
