package com.dralanor.scratch.core.crypto;

/**
 * Keyed-hash message authentication, used to sign requests.
 */
public interface SCRATCHHmacUtils {
    /**
     * HMAC-SHA256 of the UTF-8 bytes of data under key.
     */
    byte[] hmacSha256(byte[] key, String data);
}
