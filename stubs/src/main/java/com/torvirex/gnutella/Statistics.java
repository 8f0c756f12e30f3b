// Stand-in for the Gnutella network core: its traffic statistics, which this core does not keep,
// so there is nothing to write at shutdown.
package com.torvirex.gnutella;

public class Statistics {

    private static final Statistics INSTANCE = new Statistics();

    public static Statistics instance() {
        return INSTANCE;
    }

    public void shutdown() {
    }
}
