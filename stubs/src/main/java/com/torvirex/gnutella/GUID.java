// Stand-in for the Gnutella network core: a 16-byte globally unique id, shown as 32 hex digits.
package com.torvirex.gnutella;

import java.security.SecureRandom;
import java.util.Arrays;

public class GUID {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] BYTES;

    public GUID(byte[] bytes) {
        BYTES = bytes.clone();
    }

    public static byte[] makeGuid() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static GUID fromHexString(String hex) {
        byte[] bytes = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new GUID(bytes);
    }

    public byte[] bytes() {
        return BYTES.clone();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : BYTES) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public boolean equals(Object o) {
        return o instanceof GUID && Arrays.equals(BYTES, ((GUID) o).BYTES);
    }

    public int hashCode() {
        return Arrays.hashCode(BYTES);
    }
}
