// Stand-in for the outside settings library (org.limewire.setting): a file or folder setting.
package org.limewire.setting;

import java.io.File;
import java.util.Properties;

public class FileSetting extends Setting {

    FileSetting(Properties props, String key, File defaultValue) {
        super(props, key, defaultValue.getAbsolutePath());
    }

    public File getValue() {
        return new File(getValueAsString());
    }
}
