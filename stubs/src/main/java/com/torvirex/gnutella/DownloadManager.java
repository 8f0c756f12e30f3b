// Stand-in for the Gnutella network core: the downloads not yet ended, written to downloads.dat
// in the settings folder at shutdown (one line each: name, size, SHA1, host, port, index, the
// alternate hosts) and started again from it at the next start.
package com.torvirex.gnutella;

import com.torvirex.gnutella.downloader.ManagedDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.limewire.util.CommonUtils;

public class DownloadManager {

    private final List<ManagedDownloader> DOWNLOADS = new CopyOnWriteArrayList<ManagedDownloader>();

    /** Adds the download, unless one of the same file is on. */
    public synchronized boolean add(ManagedDownloader d) {
        for (ManagedDownloader other : DOWNLOADS) {
            if (other.getDownloadFragment().equals(d.getDownloadFragment())) {
                return false;
            }
        }
        return DOWNLOADS.add(d);
    }

    public void remove(ManagedDownloader d) {
        DOWNLOADS.remove(d);
    }

    public void writeSnapshot() throws IOException {
        File file = new File(CommonUtils.getUserSettingsDir(), "downloads.dat");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (ManagedDownloader d : DOWNLOADS) {
                RemoteFileDesc rfd = d.getRemoteFileDesc();
                Iterator hosts = d.getHosts();
                hosts.next();
                String alts = "";
                while (hosts.hasNext()) {
                    Endpoint e = (Endpoint) hosts.next();
                    alts += e.getAddress() + ":" + e.getPort() + ",";
                }
                out.write(rfd.getFileName() + "\t" + rfd.getSize() + "\t" + rfd.getSHA1Urn() + "\t" + rfd.getHost()
                    + "\t" + rfd.getPort() + "\t" + rfd.getIndex() + "\t" + alts + "\n");
            }
        }
    }

    /** Starts again the downloads that were on at the last shutdown. */
    void readSnapshot() {
        File file = new File(CommonUtils.getUserSettingsDir(), "downloads.dat");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                String[] f = line.split("\t", -1);
                String sha1 = f[2].equals("null") ? null : f[2];
                int size = Integer.parseInt(f[1]);
                RouterService.download(new RemoteFileDesc(f[3], Integer.parseInt(f[4]), Integer.parseInt(f[5]), f[0], size,
                    sha1, null), RouterService.alternates(f[6], f[0], size, sha1));
            }
        } catch (IOException e) {
            // no list yet
        }
    }
}
