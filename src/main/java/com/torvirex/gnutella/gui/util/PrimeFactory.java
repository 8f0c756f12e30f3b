package com.torvirex.gnutella.gui.util;

import com.torvirex.gnutella.gui.music.IParser;
import com.torvirex.gnutella.gui.video.FileDownloaderScheduler;
import com.torvirex.gnutella.web.IWebFacade;
import com.torvirex.gnutella.web.WebFacade;

import java.util.ServiceLoader;

/**
 * Hands out the objects the media tabs share.
 */
public final class PrimeFactory {

    private static final IWebFacade WEB_FACADE = new WebFacade();

    private PrimeFactory() {}

    public static IWebFacade getWebFacade() {
        return WEB_FACADE;
    }

    public static FileDownloaderScheduler getFileDownloaderScheduler() {
        return new FileDownloaderScheduler();
    }

    /**
     * The parse engine the program was given: the first IParser its class path offers (named in
     * META-INF/services).
     */
    public static IParser getParser() {
        return ServiceLoader.load(IParser.class).iterator().next();
    }
}
