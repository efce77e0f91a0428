package com.dralanor.scratch.core.crypto;

/**
 * Digest algorithms, each with its java.security.MessageDigest name.
 */
public enum SCRATCHDigestTypes {
    MD5("MD5"),
    SHA256("SHA-256");

    private final String algorithm;

    SCRATCHDigestTypes(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}
