// Stand-in for the Gnutella network core, which cannot be had here: a node on this machine's
// loopback. It listens on the PORT setting for Gnutella handshakes (connections), for HTTP GETs
// of /get/<index>/<name> or /uri-res/N2R?<SHA1 urn> (uploads of the shared files, those of the
// save folder) and of /browse (every shared file as HIT lines). Two instances with two settings
// folders are a network.
package com.torvirex.gnutella;

import com.torvirex.gnutella.downloader.ManagedDownloader;
import com.torvirex.gnutella.search.HostData;
import com.torvirex.gnutella.settings.ConnectionSettings;
import com.torvirex.gnutella.settings.SharingSettings;
import com.torvirex.gnutella.xml.LimeXMLDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class RouterService {

    public static final String USER_AGENT = "FreeFox";

    /** a hit's quality: the host is reachable and has a free upload slot (this core has no limit) */
    private static final int QUALITY = 3;

    private static ActivityCallback callback;
    private static final ConnectionManager CONNECTION_MANAGER = new ConnectionManager();
    private static final DownloadManager DOWNLOAD_MANAGER = new DownloadManager();
    private static final List<Uploader> UPLOADS = new CopyOnWriteArrayList<Uploader>();
    private static final GUID CLIENT_GUID = new GUID(GUID.makeGuid());

    /** the best upload speed this node has measured, in kilobits per second */
    static volatile int uploadSpeed;

    /** by SHA1 urn, the "host:port" of each host this node downloaded that file from */
    private static final Map<String, Set<String>> ALTERNATE_LOCATIONS = new ConcurrentHashMap<String, Set<String>>();

    public RouterService(ActivityCallback activityCallback) {
        callback = activityCallback;
    }

    public void start() {
        final ServerSocket server;
        callback.componentLoading("Listening on port " + ConnectionSettings.PORT.getValue());
        try {
            server = new ServerSocket(ConnectionSettings.PORT.getValue(), 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            System.err.println("cannot listen on port " + ConnectionSettings.PORT.getValue() + ": " + e);
            return;
        }
        daemon(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        daemon(new Runnable() {
                            public void run() {
                                try {
                                    handle(socket);
                                } catch (IOException e) {
                                    close(socket);
                                }
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        callback.componentLoading("Loading downloads");
        DOWNLOAD_MANAGER.readSnapshot();
    }

    public static ActivityCallback getCallback() {
        return callback;
    }

    public static ConnectionManager getConnectionManager() {
        return CONNECTION_MANAGER;
    }

    public static DownloadManager getDownloadManager() {
        return DOWNLOAD_MANAGER;
    }

    /** The uploads in progress. */
    public static List<Uploader> getUploads() {
        return UPLOADS;
    }

    /** Sends the query to every connected node. */
    public static void query(byte[] guid, String query) {
        String line = "QUERY\t" + new GUID(guid) + "\t" + query.replace('\t', ' ');
        for (ManagedConnection c : CONNECTION_MANAGER.getConnections()) {
            c.send(line);
        }
    }

    /** Starts downloading the result from its host and the other hosts that have it; refused while
     *  that file is downloading. */
    public static Downloader download(RemoteFileDesc rfd, Set alts) throws IOException {
        ManagedDownloader d = new ManagedDownloader(rfd, alts);
        if (!DOWNLOAD_MANAGER.add(d)) {
            throw new IOException("already downloading " + rfd.getFileName());
        }
        callback.addDownload(d);
        d.start();
        return d;
    }

    public static void connectToHostAsynchronously(final String host, final int port) {
        daemon(new Runnable() {
            public void run() {
                Socket socket = null;
                try {
                    if (CONNECTION_MANAGER.isConnectedTo(InetAddress.getByName(host).getHostAddress(), port)) {
                        throw new IOException("already connected");
                    }
                    socket = new Socket(host, port);
                    send(socket, "GNUTELLA CONNECT/0.6\r\n" + handshakeHeaders(socket) + "\r\n");
                    BufferedReader in = reader(socket);
                    String status = in.readLine();
                    Map<String, String> headers = readHeaders(in);
                    if (status == null || !status.startsWith("GNUTELLA/0.6 200")) {
                        throw new IOException("refused: " + status);
                    }
                    send(socket, "GNUTELLA/0.6 200 OK\r\n\r\n");
                    keep(new ManagedConnection(socket, in, headers));
                } catch (IOException e) {
                    System.err.println("cannot connect to " + host + ":" + port + ": " + e);
                    close(socket);
                }
            }
        });
    }

    /** Asks the host for all its shared files; they come back as results of the guid. */
    public static void doAsynchronousBrowseHost(final String host, final int port, final GUID guid) {
        daemon(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + ":" + port + "/browse").openConnection();
                    conn.setRequestProperty("User-Agent", USER_AGENT);
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null;) {
                        reportHit(line.split("\t", -1), guid);
                    }
                    in.close();
                } catch (IOException e) {
                    callback.browseHostFailed(guid);
                }
            }
        });
    }

    /** The files of the save folder, in name order; a file's index is its place in the list. */
    static List<FileDesc> sharedFiles() {
        File[] files = SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue().listFiles();
        List<FileDesc> shared = new ArrayList<FileDesc>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile()) {
                    shared.add(new FileDesc(shared.size(), f));
                }
            }
        }
        return shared;
    }

    /** The shared files whose names hold every word of the query. */
    static List<FileDesc> matchingFiles(String query) {
        List<FileDesc> matches = new ArrayList<FileDesc>();
        String[] words = query.toLowerCase(Locale.US).trim().split("\\s+");
        for (FileDesc fd : sharedFiles()) {
            String name = fd.getFileName().toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                all &= name.contains(word);
            }
            if (all) {
                matches.add(fd);
            }
        }
        return matches;
    }

    /** One result: HIT, query guid, host, port, client guid, speed, measured, quality, browsable,
     *  index, size, SHA1, name, title, artist, album, year, bitrate, alternate locations ("host:port"
     *  joined by commas); tab separated. */
    static String hitLine(String guid, FileDesc fd, Socket socket) {
        LimeXMLDocument doc = fd.getXMLDocument();
        String[] tag = new String[5];
        String[] keys = {"title", "artist", "album", "year", "bitrate"};
        for (int i = 0; i < tag.length; i++) {
            tag[i] = doc == null ? "" : clean(doc.getValue("audios__audio__" + keys[i] + "__"));
        }
        return "HIT\t" + guid + "\t" + address(socket) + "\t" + ConnectionSettings.PORT.getValue() + "\t" + CLIENT_GUID
            + "\t" + uploadSpeed + "\t" + (uploadSpeed > 0 ? 1 : 0) + "\t" + QUALITY + "\t1\t" + fd.getIndex()
            + "\t" + fd.getFile().length() + "\t" + fd.getSHA1Urn() + "\t" + clean(fd.getFileName())
            + "\t" + tag[0] + "\t" + tag[1] + "\t" + tag[2] + "\t" + tag[3] + "\t" + tag[4] + "\t"
            + alternateLocations(fd.getSHA1Urn());
    }

    /** Keeps the host a file was downloaded from as an alternate location of its SHA1. */
    public static void addAlternateLocation(String sha1, RemoteFileDesc source) {
        ALTERNATE_LOCATIONS.putIfAbsent(sha1, new CopyOnWriteArraySet<String>());
        ALTERNATE_LOCATIONS.get(sha1).add(source.getHost() + ":" + source.getPort());
    }

    /** The alternate locations of the SHA1 (none when the file could not be read), joined by commas. */
    private static String alternateLocations(String sha1) {
        Set<String> hosts = sha1 == null ? null : ALTERNATE_LOCATIONS.get(sha1);
        return hosts == null ? "" : String.join(",", hosts);
    }

    /** The "host:port" list as sources of the file, with no index: they are asked for it by SHA1. */
    static Set<RemoteFileDesc> alternates(String hosts, String name, int size, String sha1) {
        Set<RemoteFileDesc> alts = new HashSet<RemoteFileDesc>();
        for (String host : hosts.split(",")) {
            int colon = host.lastIndexOf(':');
            if (colon > 0 && sha1 != null) {
                alts.add(new RemoteFileDesc(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)), -1,
                    name, size, sha1, null));
            }
        }
        return alts;
    }

    /** Reports a HIT line as a query result; a browse gives its own guid. */
    static void reportHit(String[] f, GUID browseGuid) {
        if (f.length != 19 || !f[0].equals("HIT")) {
            return;
        }
        byte[] guid = browseGuid == null ? GUID.fromHexString(f[1]).bytes() : browseGuid.bytes();
        int port = Integer.parseInt(f[3]);
        HostData hd = new HostData(f[2], port, guid, GUID.fromHexString(f[4]).bytes(), Integer.parseInt(f[5]),
            f[6].equals("1"), Integer.parseInt(f[7]), f[8].equals("1"));
        String sha1 = f[11].equals("null") ? null : f[11];
        int size = Integer.parseInt(f[10]);
        RemoteFileDesc rfd = new RemoteFileDesc(f[2], port, Integer.parseInt(f[9]), f[12], size, sha1,
            LimeXMLDocument.audio(f[13], f[14], f[15], f[16], f[17]));
        callback.handleQueryResult(rfd, hd, alternates(f[18], f[12], size, sha1));
    }

    private static String clean(String s) {
        return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    /** This node's address as others reach it: the forced one if set, else the socket's. */
    static String address(Socket socket) {
        return ConnectionSettings.FORCE_IP_ADDRESS.getValue() ? ConnectionSettings.FORCED_IP_ADDRESS_STRING.getValue()
            : socket.getLocalAddress().getHostAddress();
    }

    private static void handle(Socket socket) throws IOException {
        BufferedReader in = reader(socket);
        String first = in.readLine();
        Map<String, String> headers = readHeaders(in);
        if (first == null) {
            close(socket);
        } else if (first.startsWith("GNUTELLA CONNECT/")) {
            send(socket, "GNUTELLA/0.6 200 OK\r\n" + handshakeHeaders(socket) + "\r\n");
            String reply = in.readLine();
            readHeaders(in);
            if (reply == null || !reply.startsWith("GNUTELLA/0.6 200")) {
                close(socket);
                return;
            }
            keep(new ManagedConnection(socket, in, headers));
        } else if (first.startsWith("GET /browse ")) {
            StringBuilder body = new StringBuilder();
            for (FileDesc fd : sharedFiles()) {
                body.append(hitLine(new GUID(new byte[16]).toString(), fd, socket)).append('\n');
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
            close(socket);
        } else if (first.startsWith("GET /get/") || first.startsWith("GET /uri-res/N2R?")) {
            upload(socket, first.split(" ")[1], headers);
        } else {
            send(socket, "HTTP/1.1 400 Bad Request\r\nConnection: close\r\n\r\n");
            close(socket);
        }
    }

    private static void upload(Socket socket, String path, Map<String, String> headers) throws IOException {
        String[] parts = path.split("/", 4);
        FileDesc fd = null;
        if (path.startsWith("/uri-res/N2R?")) {
            for (FileDesc shared : sharedFiles()) {
                if (path.substring(13).equals(shared.getSHA1Urn())) {
                    fd = shared;
                }
            }
        } else {
            try {
                int index = Integer.parseInt(parts[2]);
                List<FileDesc> shared = sharedFiles();
                String name = URLDecoder.decode(parts[3], "UTF-8");
                if (index < shared.size() && shared.get(index).getFileName().equals(name)) {
                    fd = shared.get(index);
                }
            } catch (RuntimeException e) {
                fd = null;
            }
        }
        if (fd == null) {
            send(socket, "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
            close(socket);
            return;
        }
        HTTPUploader u = new HTTPUploader(socket, fd, headers);
        UPLOADS.add(u);
        try {
            u.start();
        } finally {
            UPLOADS.remove(u);
            uploadSpeed = Math.max(uploadSpeed, (int) (u.getAverageBandwidth() * 8));
        }
    }

    private static void keep(ManagedConnection c) {
        CONNECTION_MANAGER.add(c);
        callback.connectionInitialized(c);
        c.loop(callback);
    }

    private static String handshakeHeaders(Socket socket) {
        return "User-Agent: " + USER_AGENT + "\r\nX-Ultrapeer: True\r\nListen-IP: " + address(socket) + ":"
            + ConnectionSettings.PORT.getValue() + "\r\nX-Files: " + sharedFiles().size() + "\r\n";
    }

    static BufferedReader reader(Socket socket) throws IOException {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Reads header lines up to the blank line; names in lower case. */
    static Map<String, String> readHeaders(BufferedReader in) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        for (String line; (line = in.readLine()) != null && !line.isEmpty();) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    static void send(Socket socket, String text) throws IOException {
        socket.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
        socket.getOutputStream().flush();
    }

    static void close(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }
}
