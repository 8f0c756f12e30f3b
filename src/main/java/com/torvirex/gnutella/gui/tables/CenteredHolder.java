package com.torvirex.gnutella.gui.tables;

/**
 * The class of a column whose values are shown centered.
 */
public interface CenteredHolder {
}
