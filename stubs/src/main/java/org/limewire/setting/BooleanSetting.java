// Stand-in for the outside settings library (org.limewire.setting): a boolean setting.
package org.limewire.setting;

import java.util.Properties;

public class BooleanSetting extends Setting {

    BooleanSetting(Properties props, String key, boolean defaultValue) {
        super(props, key, String.valueOf(defaultValue));
    }

    public boolean getValue() {
        return Boolean.parseBoolean(getValueAsString());
    }

    public void setValue(boolean value) {
        setValueAsString(String.valueOf(value));
    }
}
