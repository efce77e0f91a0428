/*
 * String key that answers getKey and both default lookups from the main key, keeps the alternate
 * key for callers, and compares by the underscore-joined pair of names.
 */
package ca.evtara.fiberemote.core.preferences.keys.backward;

import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

public class StringBackwardCompatibilityApplicationPreferenceKey extends
        BaseBackwardCompatibilityApplicationPreferenceKey<StringApplicationPreferenceKey, String>
    implements StringApplicationPreferenceKey
{
    public StringBackwardCompatibilityApplicationPreferenceKey(StringApplicationPreferenceKey mainKey,
            StringApplicationPreferenceKey backwardCompatibilityKey)
    {
        super(mainKey, backwardCompatibilityKey);
    }
}
