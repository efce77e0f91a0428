package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;

/**
 * Keeps a string preference valid for only one version identifier, stored as "<version>@<value>"
 * under a single key.
 */
public class BuildNumberAwareStringApplicationPreference
{
    private final StringApplicationPreferenceKey preferenceKey;

    /**
     * Stores a string preference value together with a version identifier; the value is only returned
     * while the given version identifier matches the stored one.
     *
     * @param preferenceKey string preference where the value will be stored in tuple.
     */
    public BuildNumberAwareStringApplicationPreference(StringApplicationPreferenceKey preferenceKey)
    {
        this.preferenceKey = preferenceKey;
    }

    /**
     * Gets the string preference value matching the given {@link BuildNumberAwareStringApplicationPreference#preferenceKey}
     * <p/>
     * If the stored <b>versionIdentifier</b> does not match with the given one, this method will return the default value.
     *
     * @param applicationPreferences to query the string value.
     * @param version                identifier to validate that the {@link BuildNumberAwareStringApplicationPreference#preferenceKey} is still valid.
     *                               If the given versionIdentifier does not match the one stored within the {@link BuildNumberAwareStringApplicationPreference#preferenceKey} value, this method will
     *                               return the default value.
     * @return stored value or default value if stored versionIdentifier does not match with the given one.
     */
    public String getString(ApplicationPreferences applicationPreferences, String version)
    {
        // Example: raw "42@abc" with version "42" returns "abc"; with version "43" it returns the
        // key's default.
        String rawValue = applicationPreferences.getString(preferenceKey);

        if (SCRATCHObjectUtils.nullSafeObjectEquals(version, this.extractVersionIdentifierFromRawValue(rawValue)))
        {
            return this.extractValueFromRawValue(rawValue);
        }

        return preferenceKey.getDefaultValue();
    }

    /**
     * Puts the given string value to the application preferences matching the preference key listed in this class
     * within the <b>versionIdentifier</b> given reference.
     *
     * @param applicationPreferences where the string preference must be inserted.
     * @param versionIdentifier      reference of the stored data.
     * @param value                  that will be stored.
     */
    public void putString(ApplicationPreferences applicationPreferences, String versionIdentifier, String value)
    {
        // The identifier must not contain "@", because reading splits at the first "@". The value
        // may contain "@": "42@a@b" reads back as "a@b".
        String valueToStore = String.format("%s%s%s", versionIdentifier, "@", SCRATCHStringUtils.defaultString(value));
        applicationPreferences.putString(this.preferenceKey, valueToStore);
    }

    private String extractValueFromRawValue(String rawValue)
    {
        int startValueIndex = rawValue.indexOf("@");
        // Only reached after the identifier matched; an "@" at index 0 or missing would mean there
        // is no identifier before it.
        Validate.isTrue(startValueIndex >= 1);
        return rawValue.substring(startValueIndex + 1);
    }

    private String extractVersionIdentifierFromRawValue(String rawValue)
    {
        int startValueIndex = rawValue.indexOf("@");
        // No "@", or "@" first, means no identifier. That gives "", which matches only an empty
        // version.
        if (startValueIndex <= 0)
        {
            return "";
        }
        return rawValue.substring(0, startValueIndex);
    }
}
