/*
 * Hashes text or bytes with the algorithm a SCRATCHDigestTypes value names and returns the digest
 * in hex.
 */
package com.dralanor.scratch.core.crypto;

import java.security.MessageDigest;

public final class SCRATCHDigestUtils {

    public static String getDigest(SCRATCHDigestTypes digestType, String string) {
        try {
            // Text is encoded as UTF-8, so the digest does not depend on the platform's default
            // charset.
            byte[] digestBytes = MessageDigest.getInstance(digestType.getAlgorithm()).digest(string.getBytes("UTF-8"));
            return SCRATCHBinaryUtils.toHex(digestBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getDigest(SCRATCHDigestTypes digestType, byte[] bytes) {
        try {
            byte[] digestBytes = MessageDigest.getInstance(digestType.getAlgorithm()).digest(bytes);
            return SCRATCHBinaryUtils.toHex(digestBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
