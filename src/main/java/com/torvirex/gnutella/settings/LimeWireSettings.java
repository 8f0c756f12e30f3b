package com.torvirex.gnutella.settings;

import java.io.File;

import org.limewire.setting.SettingsFactory;
import org.limewire.util.CommonUtils;

/**
 * Base class of a settings file, kept in the user's settings folder.
 */
public abstract class LimeWireSettings {

    private final SettingsFactory factory;

    protected LimeWireSettings(String fileName, String header) {
        factory = new SettingsFactory(new File(CommonUtils.getUserSettingsDir(), fileName), header);
    }

    public SettingsFactory getFactory() {
        return factory;
    }
}
