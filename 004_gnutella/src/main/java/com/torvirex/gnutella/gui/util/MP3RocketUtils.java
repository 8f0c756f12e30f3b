package com.torvirex.gnutella.gui.util;

/**
 * Helpers for the media tabs.
 */
public final class MP3RocketUtils {

    private MP3RocketUtils() {}

    /**
     * The program runs from its build's class folders rather than from an installed jar.
     */
    public static boolean isRunningInDevelopment() {
        return !MP3RocketUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar");
    }
}
