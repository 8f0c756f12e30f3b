package com.torvirex.gnutella.gui.watchtv;

import ezjcom.JComEventListener;

/**
 * Listens to an embedded browser once initialized: tells its callback when a load starts and
 * when it reaches its location (updateURL), and the listener set, if any, when its page is loaded
 * (documentComplete); then wakes the threads waiting on it for the page.
 */
public class WebLoadListener implements JComEventListener {

    private final IWebCallback _Callback;

    private volatile IWebCallback _Listener;

    private volatile boolean _Initialized = false;

    public WebLoadListener(IWebCallback callback) {
        _Callback = callback;
    }

    /**
     * Starts passing the browser's events on.
     */
    public void initialize() {
        _Initialized = true;
    }

    public void setListener(IWebCallback listener) {
        _Listener = listener;
    }

    public void beforeNavigate(String url) {
        if (_Initialized) {
            _Callback.updateURL();
        }
    }

    public void navigateComplete(String url) {
        if (_Initialized) {
            _Callback.updateURL();
        }
    }

    public void documentComplete(String url) {
        if (_Initialized && _Listener != null) {
            _Listener.documentComplete(url);
        }
        synchronized (this) {
            notifyAll();
        }
    }
}
