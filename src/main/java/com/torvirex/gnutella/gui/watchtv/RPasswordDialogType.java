package com.torvirex.gnutella.gui.watchtv;

/**
 * Whether the password for R-rated content is being chosen or asked for.
 */
public enum RPasswordDialogType {
    SET, ENTER
}
