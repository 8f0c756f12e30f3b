// Stand-in for the Gnutella network core: the SHA1 of each shared file, kept in urns.cache in the
// settings folder so unchanged files are not read again.
package com.torvirex.gnutella;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.limewire.util.CommonUtils;

public class UrnCache {

    private static final UrnCache INSTANCE = new UrnCache();
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private final File FILE = new File(CommonUtils.getUserSettingsDir(), "urns.cache");
    private final Properties CACHE = new Properties();

    private UrnCache() {
        try (InputStream in = new FileInputStream(FILE)) {
            CACHE.load(in);
        } catch (IOException ignored) {
            // no cache yet
        }
    }

    public static UrnCache instance() {
        return INSTANCE;
    }

    /** The file's SHA1 URN, or null when it cannot be read. */
    public synchronized String getSHA1Urn(File f) {
        String stamp = f.lastModified() + " " + f.length() + " ";
        String cached = CACHE.getProperty(f.getAbsolutePath());
        if (cached != null && cached.startsWith(stamp)) {
            return cached.substring(stamp.length());
        }
        String urn = sha1Urn(f);
        if (urn != null) {
            CACHE.setProperty(f.getAbsolutePath(), stamp + urn);
        }
        return urn;
    }

    public synchronized void persistCache() throws IOException {
        try (OutputStream out = new FileOutputStream(FILE)) {
            CACHE.store(out, "SHA1 of shared files");
        }
    }

    /** Reads the whole file: "urn:sha1:" and the SHA1 in 32 base32 digits; null when unreadable. */
    public static String sha1Urn(File f) {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder("urn:sha1:");
            int bits = 0;
            int value = 0;
            for (byte b : md.digest()) {
                value = (value << 8) | (b & 0xff);
                for (bits += 8; bits >= 5; bits -= 5) {
                    sb.append(BASE32.charAt((value >> (bits - 5)) & 31));
                }
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
