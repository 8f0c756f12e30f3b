package com.torvirex.gnutella.gui.mediators;

import com.torvirex.gnutella.settings.FatboySettings;

import org.limewire.setting.StringSetting;

/**
 * Turns through the five ranking server locations of the settings.
 */
public class RankingMediator {

    private static final RankingMediator INSTANCE = new RankingMediator();

    private static final StringSetting[] SERVERS = {
        FatboySettings.RANKING_SERVER_LOCATION_1,
        FatboySettings.RANKING_SERVER_LOCATION_2,
        FatboySettings.RANKING_SERVER_LOCATION_3,
        FatboySettings.RANKING_SERVER_LOCATION_4,
        FatboySettings.RANKING_SERVER_LOCATION_5};

    private int _Next = 0;

    public static RankingMediator instance() {
        return INSTANCE;
    }

    /**
     * The location after the one given last, starting with the first and going round.
     */
    public synchronized String getNextRankingServer() {
        String server = SERVERS[_Next].getValue();
        _Next = (_Next + 1) % SERVERS.length;
        return server;
    }
}
