/*
 * Serializable interface for AES-256-GCM encryption of hexadecimal data under a hexadecimal key,
 * and for SHA-256 and MD5 digests of strings.
 */
package ca.evtara.fiberemote.ticore.util;

import java.io.Serializable;

public interface CryptoFactory extends Serializable {
    String encryptWithAes256GcmNoPadding(String keyHexadecimal, String dataHexadecimal);

    String sha256(String data);

    String md5(String data);
}
