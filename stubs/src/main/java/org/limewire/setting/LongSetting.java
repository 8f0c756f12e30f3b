// Stand-in for the outside settings library (org.limewire.setting): a long setting.
package org.limewire.setting;

import java.util.Properties;

public class LongSetting extends Setting {

    LongSetting(Properties props, String key, long defaultValue) {
        super(props, key, String.valueOf(defaultValue));
    }

    public long getValue() {
        return Long.parseLong(getValueAsString());
    }

    public void setValue(long value) {
        setValueAsString(String.valueOf(value));
    }
}
