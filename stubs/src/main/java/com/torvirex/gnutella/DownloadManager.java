// Stand-in for the Gnutella network core: the downloads not yet ended, written to downloads.dat
// in the settings folder at shutdown (one line each: name, size, SHA1, host, port, index).
package com.torvirex.gnutella;

import com.torvirex.gnutella.downloader.ManagedDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.limewire.util.CommonUtils;

public class DownloadManager {

    private final List<ManagedDownloader> DOWNLOADS = new CopyOnWriteArrayList<ManagedDownloader>();

    public void add(ManagedDownloader d) {
        DOWNLOADS.add(d);
    }

    public void remove(ManagedDownloader d) {
        DOWNLOADS.remove(d);
    }

    public void writeSnapshot() throws IOException {
        File file = new File(CommonUtils.getUserSettingsDir(), "downloads.dat");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (ManagedDownloader d : DOWNLOADS) {
                RemoteFileDesc rfd = d.getRemoteFileDesc();
                out.write(rfd.getFileName() + "\t" + rfd.getSize() + "\t" + rfd.getSHA1Urn() + "\t" + rfd.getHost()
                    + "\t" + rfd.getPort() + "\t" + rfd.getIndex() + "\n");
            }
        }
    }
}
