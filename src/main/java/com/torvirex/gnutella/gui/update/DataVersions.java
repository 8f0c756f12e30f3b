package com.torvirex.gnutella.gui.update;

/**
 * The newest versions of the TV, radio and games data packets, and when to ask again.
 */
public class DataVersions {

    private long _CheckInterval;
    private int _TV;
    private int _Radio;
    private int _Games;

    public long getCheckInterval() {
        return _CheckInterval;
    }

    public void setCheckInterval(long checkInterval) {
        _CheckInterval = checkInterval;
    }

    public int getTV() {
        return _TV;
    }

    public void setTV(int tv) {
        _TV = tv;
    }

    public int getRadio() {
        return _Radio;
    }

    public void setRadio(int radio) {
        _Radio = radio;
    }

    public int getGames() {
        return _Games;
    }

    public void setGames(int games) {
        _Games = games;
    }
}
