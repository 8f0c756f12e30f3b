package com.torvirex.gnutella.gui.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for the media tabs.
 */
public final class MP3RocketUtils {

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "wma", "wav", "ogg", "m4a", "aac", "flac", "mid", "midi");

    private MP3RocketUtils() {}

    /**
     * The text as a search engine's query value: words joined by "+", the rest URL-encoded.
     */
    public static String convertTextForSearchEngine(String text) {
        try {
            return URLEncoder.encode(text.trim().replaceAll("\\s+", " "), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the file name ends in the extension of an audio format.
     */
    public static boolean isAudioFile(String fileName) {
        return AUDIO_EXTENSIONS.contains(fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US));
    }

    /**
     * The program runs from its build's class folders rather than from an installed jar.
     */
    public static boolean isRunningInDevelopment() {
        return !MP3RocketUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar");
    }
}
