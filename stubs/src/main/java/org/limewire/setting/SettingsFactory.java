// Stand-in for the outside settings library (org.limewire.setting): keeps the settings of one
// properties file, loaded when the factory is made and written by save().
package org.limewire.setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SettingsFactory {

    private final Properties PROPS = new Properties();
    private final File FILE;
    private final String HEADING;

    public SettingsFactory(File file, String heading) {
        FILE = file;
        HEADING = heading;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                PROPS.load(in);
            } catch (IOException ignored) {
                // an unreadable file leaves every setting at its default
            }
        }
    }

    public synchronized void save() {
        FILE.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(FILE)) {
            PROPS.store(out, HEADING);
        } catch (IOException ignored) {
            // settings that cannot be written stay in memory
        }
    }

    public BooleanSetting createBooleanSetting(String key, boolean defaultValue) {
        return new BooleanSetting(PROPS, key, defaultValue);
    }

    public IntSetting createIntSetting(String key, int defaultValue) {
        return new IntSetting(PROPS, key, defaultValue);
    }

    public LongSetting createLongSetting(String key, long defaultValue) {
        return new LongSetting(PROPS, key, defaultValue);
    }

    public StringSetting createStringSetting(String key, String defaultValue) {
        return new StringSetting(PROPS, key, defaultValue);
    }

    public FileSetting createFileSetting(String key, File defaultValue) {
        return new FileSetting(PROPS, key, defaultValue);
    }
}
