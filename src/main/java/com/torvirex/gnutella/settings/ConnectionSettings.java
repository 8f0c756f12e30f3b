package com.torvirex.gnutella.settings;

import org.limewire.setting.BooleanSetting;
import org.limewire.setting.IntSetting;
import org.limewire.setting.StringSetting;

/**
 * Settings for the network connection.
 */
public final class ConnectionSettings extends LimeProps {

    private ConnectionSettings() {}

    // Option for announcing a forced address instead of the local one
    public static final BooleanSetting FORCE_IP_ADDRESS = FACTORY.createBooleanSetting("FORCE_IP_ADDRESS", false);

    // The forced address
    public static final StringSetting FORCED_IP_ADDRESS_STRING = FACTORY.createStringSetting("FORCED_IP_ADDRESS_STRING", "0.0.0.0");

    // The port the core listens on for connections, uploads and browses
    public static final IntSetting PORT = FACTORY.createIntSetting("PORT", 6346);
}
