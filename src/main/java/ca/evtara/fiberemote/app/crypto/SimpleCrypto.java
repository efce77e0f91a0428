/*
 * Gives MD5 and SHA-256 digests of text through SCRATCHDigestUtils, and AES-GCM encryption that
 * returns Base64 text. Encryption decodes the Base64 key, uses the decoded key bytes as the IV,
 * encrypts the input and Base64-encodes the result. Failures are reported to Crashlytics and yield
 * null.
 */
package ca.evtara.fiberemote.app.crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import com.dralanor.scratch.core.SCRATCHBase64UtilsImpl;
import com.dralanor.scratch.core.crypto.SCRATCHDigestTypes;
import com.dralanor.scratch.core.crypto.SCRATCHDigestUtils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto implements CryptoFactory {

    @Override
    @NonNull
    public String md5(String clearText) {
        return SCRATCHDigestUtils.getDigest(SCRATCHDigestTypes.MD5, clearText);
    }

    @Override
    @NonNull
    public String sha256(String clearText) {
        return SCRATCHDigestUtils.getDigest(SCRATCHDigestTypes.SHA256, clearText);
    }

    @Override
    @Nullable
    public String encryptWithAes256GcmNoPadding(String input, String key) {
        String encryptedData = null;

        Cipher cipher;
        try {
            // Tries the "GCM16" transformation name first and falls back to the standard name; if
            // both fail, the error is recorded and null is returned.
            cipher = Cipher.getInstance("AES/GCM16/NoPadding");
        } catch (GeneralSecurityException e) {
            try {
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
            } catch (GeneralSecurityException e2) {
                EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(e2, true);
                return null;
            }
        }

        try {

            SecretKey secretKey = generateSecretKey(key);
            final IvParameterSpec ivSpec = new IvParameterSpec(secretKey.getEncoded());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            // getBytes uses the platform default charset, and a null input throws
            // NullPointerException, which is not caught here.
            byte[] dataEncrypted = cipher.doFinal(input.getBytes());
            encryptedData = new SCRATCHBase64UtilsImpl().encode(dataEncrypted);
        } catch (GeneralSecurityException e) {
            // Any failure in key setup or encryption is recorded, and encryptedData stays null.
            EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(e, true);
        }

        return encryptedData;
    }

    private SecretKey generateSecretKey(String key) {

        byte[] bytesDecoded = new SCRATCHBase64UtilsImpl().decode(key);
        // SecretKeySpec takes the decoded bytes as they are, so the key length is whatever the
        // Base64 key decodes to, whatever the algorithm label says.
        return new SecretKeySpec(bytesDecoded, "AES_128");
    }
}
