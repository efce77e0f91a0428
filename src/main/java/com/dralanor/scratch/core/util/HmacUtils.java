package com.dralanor.scratch.core.util;

import com.dralanor.scratch.core.crypto.SCRATCHHmacUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC through the platform's javax.crypto provider.
 */
public class HmacUtils implements SCRATCHHmacUtils {
    private static final String HMAC_SHA256 = "HmacSHA256";

    @Override
    public byte[] hmacSha256(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(key, HMAC_SHA256));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // Every Java platform ships HmacSHA256, so this only fails on a broken provider.
            throw new RuntimeException(e);
        }
    }
}
