// Stand-in for the Gnutella network core: the speed of a transfer, in kilobytes per second.
package com.torvirex.gnutella;

public class Bandwidth {

    private final long START = System.currentTimeMillis();
    private long total;
    private long periodStart = START;
    private long periodBytes;
    private float measured;

    public synchronized void count(int bytes) {
        total += bytes;
        periodBytes += bytes;
        roll();
    }

    /** Ends the period once it is a second long. */
    private void roll() {
        long now = System.currentTimeMillis();
        if (now - periodStart >= 1000) {
            measured = periodBytes * 1000f / 1024 / (now - periodStart);
            periodStart = now;
            periodBytes = 0;
        }
    }

    /** The speed over the last full second; 0 after a second with no bytes. */
    public synchronized float getMeasured() {
        roll();
        return measured;
    }

    /** The speed since the transfer started. */
    public synchronized float getAverage() {
        return total * 1000f / 1024 / Math.max(1, System.currentTimeMillis() - START);
    }
}
