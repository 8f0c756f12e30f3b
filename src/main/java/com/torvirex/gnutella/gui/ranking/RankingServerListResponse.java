package com.torvirex.gnutella.gui.ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply listing the ranking servers: between its first two "||" markers, the check interval
 * and then the servers, separated by "|". Any other reply is an error.
 */
public class RankingServerListResponse {

    private long _Interval;

    private final List<String> _RankingServerList = new ArrayList<String>();

    private boolean _Error;

    public RankingServerListResponse(String response) {
        try {
            String content = response.substring(response.indexOf("||") + 2);
            String[] values = content.substring(0, content.indexOf("||")).split("[|]");
            _Interval = Long.parseLong(values[0]);
            for (int i = 1; i < values.length; i++) {
                _RankingServerList.add(values[i]);
            }
        } catch (RuntimeException e) {
            _Error = true;
        }
    }

    public boolean isError() {
        return _Error;
    }

    public long getInterval() {
        return _Interval;
    }

    public List<String> getRankingServerList() {
        return _RankingServerList;
    }
}
