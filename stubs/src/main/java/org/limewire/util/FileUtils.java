// Stand-in for the outside utility library (org.limewire.util): file deletion.
package org.limewire.util;

import java.io.File;

public class FileUtils {

    /** Deletes the file; the flag is not used here. */
    public static boolean delete(File file, boolean backup) {
        return file.delete();
    }

    /** Deletes the file or the folder with all it holds. */
    public static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
