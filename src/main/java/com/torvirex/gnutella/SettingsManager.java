/*
 * Hands out one shared instance whose getters read the user's email, first and last name from
 * ApplicationSettings on every call, so a changed setting shows at the next call.
 */
package com.torvirex.gnutella;

import com.torvirex.gnutella.settings.ApplicationSettings;

/**
 * The registered user's details, read from the settings.
 */
public class SettingsManager
{
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager instance()
    {
        return INSTANCE;
    }

    public String getEMail()
    {
        return ApplicationSettings.USER_EMAIL.getValue();
    }

    public String getFirstName()
    {
        return ApplicationSettings.USER_FIRST_NAME.getValue();
    }

    public String getLastName()
    {
        return ApplicationSettings.USER_LAST_NAME.getValue();
    }
}
