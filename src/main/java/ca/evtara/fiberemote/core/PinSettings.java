/*
 * Stores a PIN as the MD5 hash of the salt followed by the PIN, under a preference key that each
 * subclass picks, and checks a candidate PIN by hashing it the same way. An empty stored string
 * means no PIN is set, and removePIN writes that empty string back.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

public abstract class PinSettings
{
    protected final ApplicationPreferences applicationPreferences;
    private final String pinSalt;
    private final CryptoFactory cryptoFactory;

    public PinSettings(ApplicationPreferences applicationPreferences
            , String pinSalt
            , CryptoFactory cryptoFactory)
    {
        this.applicationPreferences = applicationPreferences;
        this.pinSalt = pinSalt;
        this.cryptoFactory = cryptoFactory;
    }

    public void setPIN(String pin)
    {
        // A blank PIN or a blank salt makes this a no-op, so any hash already stored stays in
        // place.
        if (StringUtils.isNotBlank(pin) && StringUtils.isNotBlank(pinSalt))
        {
            applicationPreferences.putString(getPinKey(), cryptoFactory.md5(pinSalt + pin));
        }
    }

    public boolean hasPIN()
    {
        return !applicationPreferences.getString(getPinKey()).isEmpty();
    }

    public boolean validatePIN(String pin)
    {
        if (StringUtils.isNotBlank(pin) && StringUtils.isNotBlank(pinSalt))
        {
            // The salt is prepended before hashing: with salt "s" and PIN "1234" the input is
            // "s1234". A stored hash only matches if it was made with the same salt.
            return applicationPreferences.getString(getPinKey()).equals(cryptoFactory.md5(pinSalt + pin));
        }
        // A blank PIN or salt is always rejected, even when no PIN is stored.
        return false;
    }

    public void removePIN()
    {
        if (hasPIN())
        {
            applicationPreferences.putString(getPinKey(), "");
        }
    }

    protected abstract StringApplicationPreferenceKey getPinKey();
}
