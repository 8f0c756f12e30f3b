// Stand-in for the outside utility library (org.limewire.util): where the user's settings live.
// The system property settings.dir points them at another folder, for runs and tests.
package org.limewire.util;

import java.io.File;

public class CommonUtils {

    public static File getUserSettingsDir() {
        String dir = System.getProperty("settings.dir");
        if (dir == null) {
            dir = new File(System.getProperty("user.home"), ".freefox").getPath();
        }
        return new File(dir).getAbsoluteFile();
    }
}
