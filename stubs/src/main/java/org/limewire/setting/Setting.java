// Stand-in for the outside settings library (org.limewire.setting): one key of a properties
// file; a key that is not set reads its default.
package org.limewire.setting;

import java.util.Properties;

public abstract class Setting {

    private final Properties PROPS;
    private final String KEY;
    private final String DEFAULT_VALUE;

    protected Setting(Properties props, String key, String defaultValue) {
        PROPS = props;
        KEY = key;
        DEFAULT_VALUE = defaultValue;
    }

    public void revertToDefault() {
        PROPS.remove(KEY);
    }

    protected String getValueAsString() {
        return PROPS.getProperty(KEY, DEFAULT_VALUE);
    }

    protected void setValueAsString(String value) {
        PROPS.setProperty(KEY, value);
    }
}
