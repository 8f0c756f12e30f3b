/*
 * Creates one shared instance bound to the application properties file and exposes its factory, so
 * subclass static settings are stored in that file.
 */
package com.torvirex.gnutella.settings;

import org.limewire.setting.SettingsFactory;

/**
 * Settings class for the application properties file.
 */
public class LimeProps extends LimeWireSettings {

    private static final LimeProps INSTANCE = new LimeProps();
    /**
     * Must stay below INSTANCE, since static fields initialize in order and INSTANCE would
     * otherwise still be null here.
     */
    protected static final SettingsFactory FACTORY = INSTANCE.getFactory();

    protected LimeProps() {
        super("freefox.props", "Free Fox properties file");
        assert (getClass() == LimeProps.class) : "should not have a subclass instantiate";
    }

    public static LimeProps instance() {
        return INSTANCE;
    }
}
