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
     * "m:ss" or "h:mm:ss" as seconds; 0 for any other text.
     */
    public static int convertTimeToSeconds(String time) {
        int seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from an hour on (0:00 below 0); "" for text that is not a
     * whole number.
     */
    public static String convertSecondsToTime(String seconds) {
        try {
            long s = Math.max(0, Long.parseLong(seconds.trim()));
            return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * A byte count as text: below 1024 the bare number, else in KB, MB or GB with one decimal.
     */
    public static String convertFileSize(String bytes) {
        try {
            double size = Double.parseDouble(bytes.trim());
            if (size < 1024) {
                return String.valueOf((long) size);
            }
            String[] units = {"KB", "MB", "GB"};
            int unit = -1;
            while (size >= 1024 && unit < units.length - 1) {
                size /= 1024;
                unit++;
            }
            return String.format(Locale.US, "%.1f %s", size, units[unit]);
        } catch (RuntimeException e) {
            return "";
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
