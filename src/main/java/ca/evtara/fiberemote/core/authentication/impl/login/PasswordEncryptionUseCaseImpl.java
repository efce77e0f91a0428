/*
 * Encrypts a password before login when the AUTHNZ v4 preference is on, using the crypto factory's
 * AES routine with the stored APPLICATION_AUTHNZ_PART value. Otherwise, or when that routine
 * returns nothing, the password is returned as given.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.authentication.PasswordEncryptionUseCase;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.io.Serializable;

public class PasswordEncryptionUseCaseImpl implements PasswordEncryptionUseCase, Serializable {

    private final ApplicationPreferences applicationPreferences;
    private final CryptoFactory cryptoFactory;

    public PasswordEncryptionUseCaseImpl(ApplicationPreferences applicationPreferences,
                                         CryptoFactory cryptoFactory) {

        this.applicationPreferences = applicationPreferences;
        this.cryptoFactory = cryptoFactory;
    }

    @Override
    public String encryptPassword(String password) {
        // Both preferences are read on every call, so a change takes effect on the next encryption
        // without rebuilding this object.
        boolean isUseAuthnzV4Enabled = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_USE_AUTHNZ_V4);

        // A null or empty password skips encryption and comes back unchanged.
        if (!SCRATCHStringUtils.isNullOrEmpty(password) && isUseAuthnzV4Enabled) {
            String authnzPart = applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_AUTHNZ_PART);
            String encodedPassword = cryptoFactory.encryptWithAes256GcmNoPadding(password, authnzPart);

            // Fallback on plain password if encryption fails.
            if (SCRATCHStringUtils.isNotEmpty(encodedPassword)) {
                return encodedPassword;
            }
        }

        return password;
    }
}
