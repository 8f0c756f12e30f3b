/*
 * Declares the window's settings as static values made by LimeProps' shared factory when the class
 * loads, each stored under its own name with the default given here.
 */
package com.torvirex.gnutella.settings;

import org.limewire.setting.BooleanSetting;
import org.limewire.setting.StringSetting;

/**
 * Settings for the application window.
 */
public final class ApplicationSettings extends LimeProps {

    /**
     * Not instantiated; only the static settings are used.
     */
    private ApplicationSettings() {}

    // Whether the first-run setup has been done
    public static final BooleanSetting RUN_ONCE = FACTORY.createBooleanSetting("RUN_ONCE", false);

    // Tabs shown in the window
    public static final BooleanSetting VIDEO_VIEW_ENABLED = FACTORY.createBooleanSetting("VIDEO_VIEW_ENABLED", true);

    /**
     * Like the other tab flags, defaults to true so the tab shows until the user hides it.
     */
    public static final BooleanSetting LIBRARY_VIEW_ENABLED = FACTORY.createBooleanSetting("LIBRARY_VIEW_ENABLED", true);

    public static final BooleanSetting WATCHTV_VIEW_ENABLED = FACTORY.createBooleanSetting("WATCHTV_VIEW_ENABLED", true);

    public static final BooleanSetting RADIO_VIEW_ENABLED = FACTORY.createBooleanSetting("RADIO_VIEW_ENABLED", true);

    public static final BooleanSetting GAMES_VIEW_ENABLED = FACTORY.createBooleanSetting("GAMES_VIEW_ENABLED", true);

    public static final BooleanSetting WEB_VIEW_ENABLED = FACTORY.createBooleanSetting("WEB_VIEW_ENABLED", true);

    public static final BooleanSetting CHAT_VIEW_ENABLED = FACTORY.createBooleanSetting("CHAT_VIEW_ENABLED", true);

    // The registered user
    public static final StringSetting USER_EMAIL = FACTORY.createStringSetting("USER_EMAIL", "");

    /**
     * The user fields default to empty strings until saved; the registration address is built from
     * them.
     */
    public static final StringSetting USER_FIRST_NAME = FACTORY.createStringSetting("USER_FIRST_NAME", "");

    public static final StringSetting USER_LAST_NAME = FACTORY.createStringSetting("USER_LAST_NAME", "");
}
