// Stand-in for the Gnutella network core: a host address and port.
package com.torvirex.gnutella;

public class Endpoint {

    private final String ADDRESS;
    private final int PORT;

    public Endpoint(String address, int port) {
        ADDRESS = address;
        PORT = port;
    }

    public String getAddress() {
        return ADDRESS;
    }

    public int getPort() {
        return PORT;
    }
}
