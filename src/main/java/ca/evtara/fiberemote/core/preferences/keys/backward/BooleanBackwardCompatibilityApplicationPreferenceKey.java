/*
 * Boolean key that reports the main key's name and defaults while carrying an alternate key;
 * equality and hashing use the two names joined by an underscore.
 */
package ca.evtara.fiberemote.core.preferences.keys.backward;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;

public class BooleanBackwardCompatibilityApplicationPreferenceKey extends
        BaseBackwardCompatibilityApplicationPreferenceKey<BooleanApplicationPreferenceKey, Boolean>
    implements BooleanApplicationPreferenceKey
{
    public BooleanBackwardCompatibilityApplicationPreferenceKey(BooleanApplicationPreferenceKey mainKey,
            BooleanApplicationPreferenceKey backwardCompatibilityKey)
    {
        super(mainKey, backwardCompatibilityKey);
    }
}
