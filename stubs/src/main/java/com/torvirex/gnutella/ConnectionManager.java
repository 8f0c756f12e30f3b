// Stand-in for the Gnutella network core: the node's open connections.
package com.torvirex.gnutella;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager {

    /** the number of connections a node tries to keep */
    private static final int PREFERRED_CONNECTIONS = 32;

    private final List<ManagedConnection> CONNECTIONS = new CopyOnWriteArrayList<ManagedConnection>();

    /** Connections to ultrapeers and other peers. */
    public int getNumInitializedConnections() {
        return CONNECTIONS.size() - getNumInitializedClientConnections();
    }

    /** Connections to this node's leaves. */
    public int getNumInitializedClientConnections() {
        int leaves = 0;
        for (ManagedConnection c : CONNECTIONS) {
            if (c.isSupernodeClientConnection()) {
                leaves++;
            }
        }
        return leaves;
    }

    public int getNumConnections() {
        return PREFERRED_CONNECTIONS;
    }

    /** A connection to the node that listens on that address and port is open. */
    boolean isConnectedTo(String address, int port) {
        for (ManagedConnection c : CONNECTIONS) {
            if (c.getAddress().equals(address) && c.getPort() == port) {
                return true;
            }
        }
        return false;
    }

    List<ManagedConnection> getConnections() {
        return CONNECTIONS;
    }

    void add(ManagedConnection c) {
        CONNECTIONS.add(c);
    }

    void remove(ManagedConnection c) {
        CONNECTIONS.remove(c);
    }
}
