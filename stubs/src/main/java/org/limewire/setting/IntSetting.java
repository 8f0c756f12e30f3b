// Stand-in for the outside settings library (org.limewire.setting): a int setting.
package org.limewire.setting;

import java.util.Properties;

public class IntSetting extends Setting {

    IntSetting(Properties props, String key, int defaultValue) {
        super(props, key, String.valueOf(defaultValue));
    }

    public int getValue() {
        return Integer.parseInt(getValueAsString());
    }

    public void setValue(int value) {
        setValueAsString(String.valueOf(value));
    }
}
