// Stand-in for the Gnutella network core: a connection to another node, made with a Gnutella
// handshake (a CONNECT line and headers each way). After it, each line is a message: a QUERY
// (guid, words) that the other node answers with one HIT line per matching shared file.
package com.torvirex.gnutella;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ManagedConnection extends Connection {

    private final Socket SOCKET;
    private final BufferedReader IN;
    private final Writer OUT;
    /** the other node's handshake headers, names in lower case */
    private final Map<String, String> HEADERS;

    ManagedConnection(Socket socket, BufferedReader in, Map<String, String> headers) throws IOException {
        SOCKET = socket;
        IN = in;
        OUT = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        HEADERS = headers;
    }

    public String getUserAgent() {
        return HEADERS.get("user-agent");
    }

    /** This core makes no temporary connections (ones only opened to learn of other hosts). */
    public boolean isTempConnection() {
        return false;
    }

    public String getAddress() {
        return SOCKET.getInetAddress().getHostAddress();
    }

    /** The port the other node listens on, as its Listen-IP header gives it. */
    public int getPort() {
        String listen = HEADERS.get("listen-ip");
        return listen == null ? SOCKET.getPort() : Integer.parseInt(listen.substring(listen.lastIndexOf(':') + 1));
    }

    /** The other node is an ultrapeer (this core always is one). */
    public boolean isSupernodeConnection() {
        return "true".equalsIgnoreCase(HEADERS.get("x-ultrapeer"));
    }

    /** This node is a leaf of the other: never, since this core always is an ultrapeer. */
    public boolean isClientSupernodeConnection() {
        return false;
    }

    /** The other node is a leaf of this one. */
    public boolean isSupernodeClientConnection() {
        return "false".equalsIgnoreCase(HEADERS.get("x-ultrapeer"));
    }

    /** The number of files the other node shares, as its handshake gave it. */
    public int getNumFiles() {
        String files = HEADERS.get("x-files");
        return files == null ? 0 : Integer.parseInt(files);
    }

    public void close() {
        try {
            SOCKET.close();
        } catch (IOException ignored) {
        }
    }

    synchronized void send(String line) {
        try {
            OUT.write(line + "\n");
            OUT.flush();
        } catch (IOException e) {
            close();
        }
    }

    /** Answers and reports the other node's messages until the connection ends. */
    void loop(ActivityCallback callback) {
        try {
            String line;
            while ((line = IN.readLine()) != null) {
                String[] fields = line.split("\t", -1);
                if (fields[0].equals("QUERY") && fields.length == 3) {
                    for (FileDesc fd : RouterService.matchingFiles(fields[2])) {
                        send(RouterService.hitLine(fields[1], fd, SOCKET));
                    }
                } else if (fields[0].equals("HIT")) {
                    RouterService.reportHit(fields, null);
                }
            }
        } catch (IOException ignored) {
            // closed by either side
        }
        close();
        RouterService.getConnectionManager().remove(this);
        callback.connectionClosed(this);
    }
}
