/*
 * Extracts a zip archive into a folder entry by entry. Directory entries become folders, and file
 * entries are copied in 8 KB chunks once their parent folders exist. Files already present are
 * skipped unless overwrite is set.
 */
package com.torvirex.gnutella.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips files.
 */
public final class Expand {

    private Expand() {}

    /**
     * Writes every entry of the zip into the folder; existing files are replaced only when
     * overwrite is set.
     */
    public static void expandFile(File zip, File folder, boolean overwrite) throws IOException {
        // The archive is closed even if an entry fails; files written before the failure stay.
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else if (overwrite || !target.exists()) {
                    // Made here too, as a file's folder need not appear as its own entry before
                    // it.
                    target.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1;) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        }
    }
}
