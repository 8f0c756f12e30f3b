/*
 * Writes every setting held by LimeProps' shared factory to its file.
 */
package com.torvirex.gnutella.settings;

/**
 * Writes the settings files.
 */
public final class SettingsHandler {

    private SettingsHandler() {}

    public static void save() {
        LimeProps.instance().getFactory().save();
    }
}
