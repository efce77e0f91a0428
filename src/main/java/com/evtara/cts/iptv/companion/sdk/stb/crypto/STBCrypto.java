package com.evtara.cts.iptv.companion.sdk.stb.crypto;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects the commands sent to a paired box with the companion id and pairing key the pairing
 * gave. Both sides derive two keys from SHA-256(companionId + ":" + pairingKey): the first 16
 * bytes are the AES key, the last 16 the HMAC key.
 * <ul>
 * <li>Bodies, both ways, are a random 16-byte IV followed by AES/CBC/PKCS5Padding of the UTF-8
 * text.</li>
 * <li>The signature is the lower-case hex HMAC-SHA256 of
 * "companionId|boxAddress|sequence|bodyLength", the sequence as 8 upper-case hex digits, so a
 * command cannot be replayed with another sequence or sent to another box.</li>
 * </ul>
 */
public final class STBCrypto {
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private STBCrypto() {
    }

    public static byte[] encodeData(String companionId, String pairingKey, String data) throws InvalidEncryptionParametersException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(deriveKeys(companionId, pairingKey), 0, 16, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new InvalidEncryptionParametersException("Unable to encrypt command", e);
        }
    }

    public static String decodeData(String companionId, String pairingKey, byte[] data) throws InvalidEncryptionParametersException {
        if (data == null || data.length < 2 * IV_LENGTH) {
            throw new InvalidEncryptionParametersException("Encrypted answer too short");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(deriveKeys(companionId, pairingKey), 0, 16, "AES"),
                    new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new InvalidEncryptionParametersException("Unable to decrypt answer", e);
        }
    }

    public static String generateSignature(String companionId, String pairingKey, InetAddress stbAddress, int sequence, int length)
            throws InvalidEncryptionParametersException {
        String signed = companionId + "|" + stbAddress.getHostAddress() + "|"
                + String.format(Locale.ROOT, "%08X", sequence) + "|" + length;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(deriveKeys(companionId, pairingKey), 16, 16, "HmacSHA256"));
            StringBuilder hex = new StringBuilder(64);
            for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new InvalidEncryptionParametersException("Unable to sign command", e);
        }
    }

    private static byte[] deriveKeys(String companionId, String pairingKey) throws InvalidEncryptionParametersException {
        if (companionId == null || companionId.isEmpty() || pairingKey == null || pairingKey.isEmpty()) {
            throw new InvalidEncryptionParametersException("Missing companion id or pairing key");
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest((companionId + ":" + pairingKey).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new InvalidEncryptionParametersException("Unable to derive keys", e);
        }
    }
}
