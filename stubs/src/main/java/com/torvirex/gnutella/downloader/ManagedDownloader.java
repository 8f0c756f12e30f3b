// Stand-in for the Gnutella network core: downloads a result over HTTP from its host (or the other
// hosts that have it, asked for it by its SHA1) into the incomplete folder, continuing a part
// already there; checks the SHA1, keeps the host as an alternate location of it and moves the file
// to the save folder. A download whose hosts all fail waits to be resumed.
package com.torvirex.gnutella.downloader;

import com.torvirex.gnutella.ActivityCallback;
import com.torvirex.gnutella.Bandwidth;
import com.torvirex.gnutella.Downloader;
import com.torvirex.gnutella.Endpoint;
import com.torvirex.gnutella.RemoteFileDesc;
import com.torvirex.gnutella.RouterService;
import com.torvirex.gnutella.UrnCache;
import com.torvirex.gnutella.settings.ConnectionSettings;
import com.torvirex.gnutella.settings.SharingSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ManagedDownloader implements Downloader {

    private final RemoteFileDesc RFD;
    private final List<RemoteFileDesc> SOURCES = new ArrayList<RemoteFileDesc>();
    private final File INCOMPLETE;
    private volatile Bandwidth bandwidth = new Bandwidth();
    private volatile int state = CONNECTING;
    private volatile int amountRead;
    private volatile boolean ended;

    public ManagedDownloader(RemoteFileDesc rfd, Set alts) {
        RFD = rfd;
        SOURCES.add(rfd);
        if (alts != null) {
            for (Object alt : alts) {
                SOURCES.add((RemoteFileDesc) alt);
            }
        }
        INCOMPLETE = new File(SharingSettings.INCOMPLETE_DIRECTORY.getValue(), "T-" + rfd.getSize() + "-" + rfd.getFileName());
        amountRead = (int) INCOMPLETE.length();
    }

    public void start() {
        state = CONNECTING;
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Hosts are tried one at a time in list order, and the first that finishes ends
                // the loop; the network core instead swarms, fetching parts of the file from
                // several hosts at once.
                for (RemoteFileDesc source : SOURCES) {
                    try {
                        download(source);
                        return;
                    } catch (IOException e) {
                        // try the next host
                    }
                }
                if (!ended) {
                    state = WAITING_FOR_RETRY;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void download(RemoteFileDesc source) throws IOException {
        state = CONNECTING;
        String path = source.getIndex() < 0 ? "/uri-res/N2R?" + source.getSHA1Urn() : "/get/" + source.getIndex() + "/"
            + URLEncoder.encode(source.getFileName(), "UTF-8").replace("+", "%20");
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + source.getHost() + ":" + source.getPort() + path).openConnection();
        conn.setRequestProperty("User-Agent", RouterService.USER_AGENT);
        conn.setRequestProperty("X-Node", "127.0.0.1:" + ConnectionSettings.PORT.getValue());
        int have = (int) INCOMPLETE.length();
        if (have > 0) {
            conn.setRequestProperty("Range", "bytes=" + have + "-");
        }
        int code = conn.getResponseCode();
        if (code != 200 && code != 206) {
            throw new IOException("HTTP " + code);
        }
        INCOMPLETE.getParentFile().mkdirs();
        bandwidth = new Bandwidth();
        state = DOWNLOADING;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(INCOMPLETE, code == 206)) {
            amountRead = code == 206 ? have : 0;
            byte[] buffer = new byte[8192];
            for (int n; !ended && (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
                amountRead += n;
                bandwidth.count(n);
            }
        }
        if (ended) {
            return;
        }
        if (amountRead < RFD.getSize()) {
            throw new IOException("host closed early");
        }
        state = HASHING;
        String urn = UrnCache.sha1Urn(INCOMPLETE);
        if (RFD.getSHA1Urn() != null && !RFD.getSHA1Urn().equals(urn)) {
            state = CORRUPT_FILE;
            RouterService.getCallback().promptAboutCorruptDownload(this);
        } else {
            if (urn != null) {
                RouterService.addAlternateLocation(urn, source);
            }
            save();
        }
    }

    private void save() {
        state = SAVING;
        File saveDir = SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue();
        saveDir.mkdirs();
        File target = new File(saveDir, RFD.getFileName());
        target.delete();
        end(INCOMPLETE.renameTo(target) ? COMPLETE : ABORTED);
    }

    /** Reports the end of the download once. */
    private synchronized void end(int finalState) {
        if (!ended) {
            ended = true;
            state = finalState;
            RouterService.getDownloadManager().remove(this);
            ActivityCallback callback = RouterService.getCallback();
            callback.removeDownload(this);
        }
    }

    public int getState() {
        return state;
    }

    public void stop() {
        end(ABORTED);
        INCOMPLETE.delete();
    }

    public void resume() {
        if (state == WAITING_FOR_RETRY && !ended) {
            start();
        }
    }

    public void discardCorruptDownload(boolean delete) {
        if (delete) {
            INCOMPLETE.delete();
            end(CORRUPT_FILE);
        } else {
            save();
        }
    }

    public RemoteFileDesc getRemoteFileDesc() {
        return RFD;
    }

    public String getFileName() {
        return RFD.getFileName();
    }

    public int getContentLength() {
        return RFD.getSize();
    }

    public int getAmountReadDW() {
        return amountRead;
    }

    public File getDownloadFragment() {
        return INCOMPLETE;
    }

    public float getMeasuredBandwidth() {
        return bandwidth.getMeasured();
    }

    public float getAverageBandwidth() {
        return bandwidth.getAverage();
    }

    /** The hosts of the download. */
    public Iterator getHosts() {
        List<Endpoint> hosts = new ArrayList<Endpoint>();
        for (RemoteFileDesc source : SOURCES) {
            hosts.add(new Endpoint(source.getHost(), source.getPort()));
        }
        return hosts.iterator();
    }

    public int numberOfDownloaders() {
        // This is at most 1, because this stub reads from one host at a time; the core counts
        // every host connection that is downloading.
        return state == DOWNLOADING ? 1 : 0;
    }

    /** Hosts that answered busy: none, as uploads here have no slot limit. */
    public int getBusyHostCount() {
        return 0;
    }

    /** Hosts that queued the download: none, as uploads here never queue. */
    public int getQueuedHostCount() {
        return 0;
    }

    /**
     * This is always 0 in this stub, whereas the core reports the place a remote host gave the
     * download in its upload queue.
     */
    public int getQueuePosition() {
        return 0;
    }

    public int numberOfFiles() {
        return 1;
    }
}
