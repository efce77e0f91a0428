package ca.evtara.fiberemote.core.preferences.keys.backward;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.BaseApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.locale.Language;

/**
 * Reads under the main key's name and default, and carries the alternate key alongside it.
 */
public abstract class BaseBackwardCompatibilityApplicationPreferenceKey<ParentType extends ApplicationPreferenceKey<ValueType>, ValueType> extends BaseApplicationPreferenceKeyImpl<ValueType>
{
    private final ParentType mainKey;
    
    private final ParentType backwardCompatibilityKey;
    
    /**
     * The key name is reported from the main key; the backward compatibility key is kept alongside it.
     * 
     * @param mainKey Key whose name and default value are used
     * @param backwardCompatibilityKey Alternate key, available through {@link #getBackwardCompatibilityKey()}
     */
    BaseBackwardCompatibilityApplicationPreferenceKey(ParentType mainKey, ParentType backwardCompatibilityKey)
    {
        // Equality and hashing use this combined name while getKey() reports only the main name,
        // e.g. "a" and "b" give "a_b".
        super(mainKey.getKey() + "_" + backwardCompatibilityKey.getKey(), null);

        this.mainKey = mainKey;
        this.backwardCompatibilityKey = backwardCompatibilityKey;
    }

    @Override
    public String getKey()
    {
        return mainKey.getKey();
    }

    @Override
    public ValueType getDefaultValue()
    {
        return mainKey.getDefaultValue();
    }

    @Override
    public ValueType getDefaultValue(Language language)
    {
        return mainKey.getDefaultValue(language);
    }

    public ParentType getBackwardCompatibilityKey()
    {
        return backwardCompatibilityKey;
    }

    public ParentType getMainKey()
    {
        return mainKey;
    }
}
