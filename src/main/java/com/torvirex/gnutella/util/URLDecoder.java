/*
 * Decodes with the JDK's decoder fixed to UTF-8: '+' becomes a space and %XX escapes become bytes.
 */
package com.torvirex.gnutella.util;

import java.io.UnsupportedEncodingException;

/**
 * Decodes URL-encoded UTF-8 text.
 */
public final class URLDecoder {

    private URLDecoder() {}

    public static String decode(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
