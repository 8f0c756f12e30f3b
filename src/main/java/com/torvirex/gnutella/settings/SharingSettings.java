package com.torvirex.gnutella.settings;

import java.io.File;

import org.limewire.setting.BooleanSetting;
import org.limewire.setting.FileSetting;
import org.limewire.util.CommonUtils;

/**
 * Settings for saved and incomplete files.
 */
public final class SharingSettings extends LimeProps {

    private SharingSettings() {}

    // Folder of finished downloads
    public static final FileSetting DIRECTORY_FOR_SAVING_FILES = FACTORY.createFileSetting("DIRECTORY_FOR_SAVING_FILES", new File(CommonUtils.getUserSettingsDir(), "Saved"));

    // Folder of downloads in progress and previews
    public static final FileSetting INCOMPLETE_DIRECTORY = FACTORY.createFileSetting("INCOMPLETE_DIRECTORY", new File(CommonUtils.getUserSettingsDir(), "Incomplete"));

    // Option for removing finished downloads from the list
    public static final BooleanSetting CLEAR_DOWNLOAD = FACTORY.createBooleanSetting("CLEAR_DOWNLOAD", false);
}
