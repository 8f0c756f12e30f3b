package com.torvirex.gnutella.gui.util;

import com.torvirex.gnutella.web.IWebFacade;
import com.torvirex.gnutella.web.WebFacade;

/**
 * Hands out the objects the media tabs share.
 */
public final class PrimeFactory {

    private static final IWebFacade WEB_FACADE = new WebFacade();

    private PrimeFactory() {}

    public static IWebFacade getWebFacade() {
        return WEB_FACADE;
    }
}
