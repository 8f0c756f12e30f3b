package com.torvirex.gnutella.settings;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {

    /** A settings folder of its own, named before the settings load (each test class has its own JVM). */
    @BeforeClass
    public static void freshSettingsFolder() throws Exception {
        System.setProperty("settings.dir", Files.createTempDirectory("settings").toString());
    }

    /** Reads a setting's value as a fresh start of the program would, from the properties file. */
    private static Object reloaded(String name) throws Exception {
        URL classes = FatboySettings.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader fresh = new URLClassLoader(new URL[] {classes}, null);
        Object setting = Class.forName(FatboySettings.class.getName(), true, fresh).getField(name).get(null);
        return setting.getClass().getMethod("getValue").invoke(setting);
    }

    @Test
    public void savedValueIsReadBackAndUntouchedOneKeepsItsDefault() throws Exception {
        FatboySettings.VIDEO_USER_FORMAT.setValue("MP3");
        FatboySettings.DATA_TV_VERSION.setValue(12);
        SettingsHandler.save();

        assertEquals("MP3", reloaded("VIDEO_USER_FORMAT"));
        assertEquals(12, reloaded("DATA_TV_VERSION"));
        assertEquals(1, reloaded("DATA_RADIO_VERSION"));

        FatboySettings.DATA_TV_VERSION.revertToDefault();
        SettingsHandler.save();
        assertEquals(9, reloaded("DATA_TV_VERSION"));
    }
}
