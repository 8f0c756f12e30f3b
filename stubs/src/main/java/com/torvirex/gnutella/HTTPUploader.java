// Stand-in for the Gnutella network core: one upload of a shared file over HTTP, from the byte a
// "Range: bytes=N-" header asks for. The downloader's X-Node header gives its listening address.
package com.torvirex.gnutella;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HTTPUploader implements Uploader {

    private final Socket SOCKET;
    private final FileDesc FILE_DESC;
    private final Map<String, String> HEADERS;
    private final int START;
    private final Bandwidth BANDWIDTH = new Bandwidth();
    private volatile int state = CONNECTING;
    private volatile int amountUploaded;

    HTTPUploader(Socket socket, FileDesc fd, Map<String, String> headers) {
        SOCKET = socket;
        FILE_DESC = fd;
        HEADERS = headers;
        String range = headers.get("range");
        int start = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), getFileSize());
        }
        START = start;
    }

    public String getFileName() {
        return FILE_DESC.getFileName();
    }

    public int getFileSize() {
        return (int) FILE_DESC.getFile().length();
    }

    public int getIndex() {
        return FILE_DESC.getIndex();
    }

    public int amountUploaded() {
        return amountUploaded;
    }

    public String getHost() {
        return SOCKET.getInetAddress().getHostAddress();
    }

    public int getState() {
        return state;
    }

    /** Uploads here answer requests; connecting to a host that asks to be pushed is not done. */
    public void connect() throws IOException {
        throw new IOException("push uploads are not supported");
    }

    /** Sends the requested bytes, reporting the upload to the front end. */
    public void start() {
        ActivityCallback callback = RouterService.getCallback();
        callback.addUpload(this);
        setState(UPLOADING);
        callback.uploaderStateChanged(this);
        try (InputStream in = new FileInputStream(FILE_DESC.getFile())) {
            OutputStream out = SOCKET.getOutputStream();
            String status = START > 0 ? "206 Partial Content\r\nContent-Range: bytes " + START + "-" + (getFileSize() - 1)
                + "/" + getFileSize() : "200 OK";
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/binary\r\nContent-Length: "
                + getAmountRequested() + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            in.skip(START);
            byte[] buffer = new byte[8192];
            for (int n; state == UPLOADING && (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
                setAmountUploaded(amountUploaded + n);
                BANDWIDTH.count(n);
            }
            out.flush();
            if (state == UPLOADING) {
                setState(COMPLETE);
            }
        } catch (IOException e) {
            setState(INTERRUPTED);
        }
        RouterService.close(SOCKET);
        callback.uploaderStateChanged(this);
        callback.removeUpload(this);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAmountUploaded(int amountUploaded) {
        this.amountUploaded = amountUploaded;
    }

    public void stop() {
        setState(INTERRUPTED);
        RouterService.close(SOCKET);
    }

    public String getUserAgent() {
        return HEADERS.get("user-agent");
    }

    public FileDesc getFileDesc() {
        return FILE_DESC;
    }

    public int getAmountRequested() {
        return getFileSize() - START;
    }

    /** The downloader gave the address it listens on, where it answers browses. */
    public boolean isBrowseHostEnabled() {
        return HEADERS.containsKey("x-node");
    }

    public int getGnutellaPort() {
        String node = HEADERS.get("x-node");
        return node == null ? 0 : Integer.parseInt(node.substring(node.lastIndexOf(':') + 1));
    }

    public float getMeasuredBandwidth() {
        return BANDWIDTH.getMeasured();
    }

    public float getAverageBandwidth() {
        return BANDWIDTH.getAverage();
    }

    public int getTotalAmountUploaded() {
        return amountUploaded;
    }
}
