package com.torvirex.gnutella.util;

/**
 * Facts about this build of the program.
 */
public final class LimeWireUtils {

    private LimeWireUtils() {}

    /**
     * Whether this is the Pro edition; this build is the free one.
     */
    public static boolean isPro() {
        return false;
    }
}
