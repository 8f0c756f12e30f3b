package com.torvirex.gnutella.gui.init;

/**
 * Thrown when a setup page cannot take what was entered.
 */
public class ApplySettingsException extends Exception {
}
