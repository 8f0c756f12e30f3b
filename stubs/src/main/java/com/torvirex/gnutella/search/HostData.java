// Stand-in for the Gnutella network core: the host that sent a search result.
package com.torvirex.gnutella.search;

public class HostData {

    private final String IP;
    private final int PORT;
    private final byte[] MESSAGE_GUID;
    private final byte[] CLIENT_GUID;
    private final int SPEED;
    private final boolean MEASURED_SPEED;
    private final int QUALITY;
    private final boolean BROWSE_HOST_ENABLED;

    public HostData(String ip, int port, byte[] messageGuid, byte[] clientGuid, int speed, boolean measuredSpeed,
            int quality, boolean browseHostEnabled) {
        IP = ip;
        PORT = port;
        MESSAGE_GUID = messageGuid;
        CLIENT_GUID = clientGuid;
        SPEED = speed;
        MEASURED_SPEED = measuredSpeed;
        QUALITY = quality;
        BROWSE_HOST_ENABLED = browseHostEnabled;
    }

    public String getIP() {
        return IP;
    }

    public int getPort() {
        return PORT;
    }

    /** The guid of the query (or browse) this result answers. */
    public byte[] getMessageGUID() {
        return MESSAGE_GUID;
    }

    /** The guid of the host that sent it. */
    public byte[] getClientGUID() {
        return CLIENT_GUID;
    }

    /** The host's upload speed in kilobits per second. */
    public int getSpeed() {
        return SPEED;
    }

    public boolean isMeasuredSpeed() {
        return MEASURED_SPEED;
    }

    public int getQuality() {
        return QUALITY;
    }

    public boolean isBrowseHostEnabled() {
        return BROWSE_HOST_ENABLED;
    }
}
