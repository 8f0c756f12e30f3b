package com.torvirex.gnutella.gui.tables;

/**
 * The class of a column whose values, popularities from 0 to 100, are shown as bars.
 */
public interface PopularityBarHolder {
}
