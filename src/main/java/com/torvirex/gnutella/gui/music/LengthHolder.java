/*
 * Wraps a length string so that tables sort it by seconds while still showing the text unchanged.
 * Equality and hashing use the text itself.
 */
package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.util.MP3RocketUtils;

/**
 * A length as "m:ss", sorted by the seconds it stands for.
 */
public class LengthHolder implements Comparable<LengthHolder> {

    private final String _Length;

    public LengthHolder(String length) {
        _Length = length;
    }

    /**
     * A positive result puts this length after the other. For example, "1:05" against "0:59" gives
     * 65 - 59 = 6.
     */
    public int compareTo(LengthHolder other) {
        return MP3RocketUtils.convertTimeToSeconds(_Length) - MP3RocketUtils.convertTimeToSeconds(other._Length);
    }

    public boolean equals(Object o) {
        return o instanceof LengthHolder && _Length.equals(((LengthHolder) o)._Length);
    }

    public int hashCode() {
        return _Length.hashCode();
    }

    public String toString() {
        return _Length;
    }
}
