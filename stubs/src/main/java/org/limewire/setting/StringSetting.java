// Stand-in for the outside settings library (org.limewire.setting): a text setting.
package org.limewire.setting;

import java.util.Properties;

public class StringSetting extends Setting {

    StringSetting(Properties props, String key, String defaultValue) {
        super(props, key, defaultValue);
    }

    public String getValue() {
        return getValueAsString();
    }

    public void setValue(String value) {
        setValueAsString(value);
    }
}
