package com.dralanor.scratch.core.crypto;

public final class SCRATCHBinaryUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private SCRATCHBinaryUtils() {
    }

    /**
     * Two lowercase hex digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static String toHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
