// Stand-in for the Gnutella network core: the events the core reports to its front end.
package com.torvirex.gnutella;

import com.torvirex.gnutella.search.HostData;

import java.util.Set;

public interface ActivityCallback {

    void connectionInitialized(Connection c);

    void connectionClosed(Connection c);

    void handleQueryResult(RemoteFileDesc rfd, HostData hd, Set alts);

    void addDownload(Downloader d);

    void removeDownload(Downloader d);

    void promptAboutCorruptDownload(Downloader d);

    void addUpload(Uploader u);

    void removeUpload(Uploader u);

    void uploaderStateChanged(Uploader u);

    void browseHostFailed(GUID guid);

    /** Tells the front end which step of its start the core is at. */
    void componentLoading(String step);
}
