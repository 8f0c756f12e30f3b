package com.torvirex.gnutella.gui.watchtv;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses a browser tab visited and the place of the one shown; previous and next move
 * that place, the NoMove forms only look.
 */
public class URLHistory {

    private final List<String> _URLs = new ArrayList<String>();

    private int _Index = -1;

    /**
     * Adds the address after the one shown, dropping those that were ahead of it; the address
     * shown (loaded again, or told by the browser and the tab both) is not added twice.
     */
    public void addURL(String url) {
        if (url.equalsIgnoreCase(getLastURLInHistory())) {
            return;
        }
        while (_URLs.size() > _Index + 1) {
            _URLs.remove(_URLs.size() - 1);
        }
        _URLs.add(url);
        _Index++;
    }

    /**
     * The address shown, "" before the first.
     */
    public String getLastURLInHistory() {
        return _Index < 0 ? "" : _URLs.get(_Index);
    }

    public String getPreviousURLNoMove() {
        return _Index > 0 ? _URLs.get(_Index - 1) : "";
    }

    public String getNextURLNoMove() {
        return _Index + 1 < _URLs.size() ? _URLs.get(_Index + 1) : "";
    }

    public URLHistory getPreviousURL() {
        if (_Index > 0) {
            _Index--;
        }
        return this;
    }

    public URLHistory getNextURL() {
        if (_Index + 1 < _URLs.size()) {
            _Index++;
        }
        return this;
    }

    public boolean isFirst() {
        return _Index <= 0;
    }

    public boolean isLast() {
        return _Index == _URLs.size() - 1;
    }

    /**
     * There are addresses ahead of the one shown.
     */
    public boolean isIndexLessThanMax() {
        return _Index < _URLs.size() - 1;
    }
}
